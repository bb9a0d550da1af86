package android.alibaba.support.payonline;

/**
 * 支付过程的回调，都在主线程
 */
public interface IPayCallback {

    void onStart();

    void onPreparePayInfoSuccess(String payInfo);

    void onPreparePayInfoFail(Throwable ex);

    void onDoPayFail(int action);

    void onSuccess(int action);

    void onCancel();
}
