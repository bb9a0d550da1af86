/*
 * Declares a deprecated callback contract: a caller sets an OnAuthResultListener and calls
 * execute, then hears back through start, success, failure or error callbacks.
 */
package android.alibaba.member.freecallauth;

@Deprecated
public interface FreecallAuthUtil {
    void setOnAuthResultListener(OnAuthResultListener listener);
    void execute();

    @Deprecated
    public interface OnAuthResultListener {
        void onStart(FreecallAuthUtil util);
        void onSuccessed(FreecallAuthUtil util, int smsSendResult, String returnNumber, String security, String sendSmsId);
        void onFailed(FreecallAuthUtil util, String errorCode, int httpCode);
        void onError(FreecallAuthUtil util);
    }

}
