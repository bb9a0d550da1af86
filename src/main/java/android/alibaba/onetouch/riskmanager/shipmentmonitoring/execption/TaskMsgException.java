package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：服务端返回的业务错误，错误码放在 errorMsg 中
 */
public class TaskMsgException extends Exception {

    private String mErrorMsg;

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }
}
