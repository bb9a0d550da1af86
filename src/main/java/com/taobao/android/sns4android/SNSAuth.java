package com.taobao.android.sns4android;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

/**
 * Social sign-in state that outlives one sign-in.
 */
public class SNSAuth {

	/**
	 * Ends the Facebook session that a sign-in left in its SDK, so the next social sign-in asks
	 * again. The other platforms keep no session beyond their helper.
	 */
	public static void clean() {
		if (FacebookSdk.isInitialized()) {
			LoginManager.getInstance().logOut();
		}
	}
}
