package android.alibaba.member.contract;

import android.alibaba.member.signin.sns.entity.SNSSignInAccount;

/**
 * 注册页与其各步表单之间的约定
 */
public interface OnRegisterFormContract {

    /**
     * 短信验证码校验通过
     */
    void onCaptchaVerifySuccess(String phoneNumber, String captcha);

    void onCaptchaVerifyFailure(String errorMsg);

    /**
     * 是否通过SNS进行注册
     */
    boolean isRegisterWithSNS();

    SNSSignInAccount getSNSSignInAccount();
}
