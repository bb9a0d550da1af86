package com.ali.user.mobile.icbu.register.ui.sms;

/**
 * The SMS check page as RegisterSMSVerificationPresenter reports to it.
 */
public interface RegisterSMSVerificationView {

    boolean isActive();

    /**
     * Counts down before another code may be sent.
     */
    void countDownTextView(long time);

    void onSMSVerifyAndRegisterSuccess(String continueLoginToken);

    void onSMSVerifyFail(String toast);

    void onSMSSendFail(String toast);
}
