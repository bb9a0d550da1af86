/*
 * Forwards request parameters and an OAuthTokenStore to the shared MtopApiClientBase instance. One
 * overload also passes a Handler, and the other returns the String the client produces.
 */
package com.ali.crm.common.platform.http;

import android.content.ContentValues;
import android.os.Handler;

import com.ali.crm.common.platform.api.MtopApiClientBase;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;

public class ApiRequestUtils {

	public void doPostRequest(ContentValues apiparams, Handler handler, OAuthTokenStore oauthTokenStore) {
		MtopApiClientBase.getInstance().sendMtopRequest(apiparams, handler, oauthTokenStore);
	}

	public String doPostRequest(ContentValues apiparams, OAuthTokenStore oauthTokenStore) {
		return MtopApiClientBase.getInstance().sendMtopRequest(apiparams, oauthTokenStore);
	}
}
