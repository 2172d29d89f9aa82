/*
 * Runs an Alipay payV2 call on a new background thread and wraps the returned map in a PayResult.
 * Status "9000" leads to a success toast and onSuccess with the PayResult. Any other status leads
 * to a failure toast and onFailure with a ResponseBean that carries the status as its error code
 * and the result JSON as its description. The toasts and the callback are all invoked on that
 * payment thread, not on the caller's thread.
 */
package app.common;

import android.app.Activity;
import android.text.TextUtils;

import app.callback.ResponseCallback;
import app.util.Logger;
import app.util.ToastUtils;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.alipay.sdk.app.PayTask;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.PayResult;

import java.util.Map;

public class AlipayHelper {
    /**
     * Created eagerly and shared; the helper has no fields, so separate payments share no state
     * here.
     */
    public static final AlipayHelper INSTANCE = new AlipayHelper();
    public static AlipayHelper getInstance(){
        return INSTANCE;
    }

    public void payWithAlipay(Activity activity, String payOrderInfo, final ResponseCallback callback){
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> resultMap = alipay.payV2(payOrderInfo, true);
                PayResult payResult = new PayResult(resultMap);
                //获取收银台支付结果信息
                String resultInfo = payResult.getResult();
                //单笔支付结果查询状态
                String resultStatus = payResult.getResultStatus();
                Logger.logTest("resultInfo: " + resultInfo + ",resultStatus: " + resultStatus +"\npayResult: "+payResult);
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showSuccess(activity.getString(R.string.pay_success));
                    callback.onSuccess(payResult);
                }
                else {
                    ToastUtils.showError(activity.getString(R.string.pay_failed));
                    ResponseBean responseBean = new ResponseBean();
                    responseBean.setErrorCodeStr(resultStatus);
                    responseBean.setErrorDesc(payResult.getJson());
                    callback.onFailure(responseBean);
                }
            }
        };
        // payV2 is a blocking call, so it runs off the caller's thread; the thread is started and
        // then neither kept nor joined.
        Thread payThread = new Thread(payRun);
        payThread.start();
    }
}
