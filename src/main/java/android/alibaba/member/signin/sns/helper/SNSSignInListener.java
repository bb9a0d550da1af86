package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.signin.sns.entity.SNSSignInAccount;

/**
 * SNS 登录的结果：登录得到的账号、用户取消，或平台的错误码与错误信息。
 */
public interface SNSSignInListener {

    void onSucceed(SNSSignInAccount account);

    void onCancel(String snsType);

    void onError(String snsType, int errorCode, String errorMessage);
}
