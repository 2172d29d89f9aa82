/*
 * Gates app use on acceptance of the user agreement and privacy policy, stored as one boolean
 * preference under a fixed key. checkPrivacy calls back at once when the flag is set; otherwise it
 * shows the agreement dialog. Agreeing calls back and stores true. Declining opens an exit dialog
 * whose buttons either quit the app or reopen the agreement dialog, so the two dialogs loop until
 * the user agrees or exits.
 */
package app.privacy;

import android.content.Context;
import android.text.Html;

import app.callback.ResponseCallback;
import app.ui.core.ComponentManager;
import app.privacy.dialog.PrivacyDialog;
import app.util.AppUtil;
import app.util.PrefsUtil;

public class PrivacyHelper {

	/**
	 * The callback receives the key string as its data, whether the flag was already set or the
	 * user has just agreed.
	 */
	public static void checkPrivacy(Context context, String privacyUrl, String agreementUrl, ResponseCallback callback){
		String key = "PrivacyAgreementKey";
		if(PrefsUtil.getBoolean(context, key)){
			callback.onSuccess(key);
		} else{
			showPrivacyDialog(context, key, privacyUrl, agreementUrl, callback);
		}
	}

	public static boolean isPrivacyAccepted(Context context){
		String key = "PrivacyAgreementKey";
		return PrefsUtil.getBoolean(context, key);
	}

	public static void setPrivacyAccepted(Context context, boolean confirm){
		String key = "PrivacyAgreementKey";
		PrefsUtil.putBoolean(context, key, confirm);
	}

	public static void showPrivacyDialog(final Context context, final String key, final String privacyUrl, final String agreementUrl, final ResponseCallback callback){
		final PrivacyDialog privacyDialog = new PrivacyDialog(context);
		privacyDialog.setTitleText("用户协议及隐私政策");

		// The three %s slots take, in order, the app name, the agreement link and the privacy
		// link, and String.format below must keep that order.
		String content = "尊敬的%s用户：我们尊重并保护您的个人隐私，为保障您的权益，请在注册登录前完整阅读并充分理解<a href=\"%s\">《用户协议》</a>和<a href=\"%s\">《隐私政策》</a>以帮助您了解维护自己隐私权的方式，一但您开始使用本软件服务，我们将按照上述内容中约定的权利和义务来处理您的个人信息。点击“ 同意\" 即表示您已阅读并接受上述内容之约定条款，然后我们将继续为您提供服务。";
		String appName = AppUtil.getAppName(context);
		content = String.format(content, appName, agreementUrl, privacyUrl);
        // Html.fromHtml turns the two anchor tags into links, which the dialog's link movement
        // method then handles.
        privacyDialog.setContentText(Html.fromHtml(content));

        privacyDialog.setCancelText("不同意");
		privacyDialog.setConfirmText("同意");

		privacyDialog.setListener(new PrivacyDialog.ActionListener(){
			@Override
			public void onConfirm() {
				// The callback runs before the flag is written to preferences.
				callback.onSuccess(key);
				PrefsUtil.putBoolean(context, key, true);
			}

			@Override
			public void onCancel() {
				showExitPrompt(context, key, privacyUrl, agreementUrl, callback);
			}
		});
		privacyDialog.show();
	}

	public static void showPrivacyPrompt(Context context, String key, String privacyUrl, String agreementUrl, ResponseCallback callback){
		showPrivacyDialog(context, key, privacyUrl, agreementUrl, callback);
	}

	public static void showExitPrompt(Context context, String key, String privacyUrl, String agreementUrl, ResponseCallback callback){
		showExitDialog(context, key, privacyUrl, agreementUrl, callback);
	}

	public static void showExitDialog(final Context context, final String key, final String privacyUrl, final String agreementUrl, final ResponseCallback callback){
		final PrivacyDialog privacyDialog = new PrivacyDialog(context);
		privacyDialog.setTitleText("提示");
        privacyDialog.setContentText("非常抱歉给您带来困扰， 没有您的同意我们无法继续为您提供服务。确定退出吗？");
		privacyDialog.setCancelText("退出应用");
		privacyDialog.setConfirmText("我再想想");

		privacyDialog.setListener(new PrivacyDialog.ActionListener(){
			@Override
			public void onConfirm() {
				showPrivacyPrompt(context, key, privacyUrl, agreementUrl, callback);
			}

			@Override
			public void onCancel() {
				ComponentManager.getInstance().exitApp();
			}
		});
		privacyDialog.show();
	}
}
