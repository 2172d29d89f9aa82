package cn.apps.quicklibrary.custom.http;

import cn.apps.quicklibrary.custom.bean.BaseModel;

/**
 * 请求失败时交给回调的结果：错误码、错误描述和原始数据
 */
public class ResponseBean extends BaseModel {
    private int errorCode;
    private String errorCodeStr;
    private String errorDesc;
    private String resultData;
    private String resultJson;

    public static ResponseBean instance() {
        return new ResponseBean();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The string code when one was set, else the numeric code. */
    public String getErrorCodeStr() {
        return errorCodeStr != null ? errorCodeStr : String.valueOf(errorCode);
    }

    public void setErrorCodeStr(String errorCodeStr) {
        this.errorCodeStr = errorCodeStr;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
