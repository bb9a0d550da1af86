package com.taobao.android.sns4android;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the Google, Facebook, Twitter and LinkedIn sign-in helpers: each starts its platform's
 * sign-in from a fragment and reports to the listener that is set.
 */
public abstract class SNSSignInAbstractHelper {

	protected SNSSignInListener snsSignInListener;

	public void setSNSSignInListener(SNSSignInListener listener) {
		snsSignInListener = listener;
	}

	public abstract void signIn(Fragment fragment);

	public abstract void signOut(Fragment fragment);

	/**
	 * The host hands its activity results on, which is how a sign-in screen's answer comes back.
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
