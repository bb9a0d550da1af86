package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.SNSSignInAccount;

/**
 * What a social sign-in helper reports: the signed-in account, a cancel, or an error with the
 * platform's code and message.
 */
public interface SNSSignInListener {

	void onSucceed(SNSSignInAccount account);

	void onCancel(String snsType);

	void onError(String snsType, int code, String message);
}
