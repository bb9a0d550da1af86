/*
 * Sends the mobileserver work request through MTOP using a lazily created shared client, in one of
 * two ways. The first way delivers the reply JSON to an Android Handler. The second returns the
 * reply's result string directly. Both build an MtopConnection, which copies requestData and sign
 * from the ContentValues and the current OAuth token into the request, then hands off to Param in
 * the proxy base class. A token store that holds no token marks the request for forced logout, and
 * the network is skipped. Sending happens on the calling thread in both cases, because the base
 * class uses a blocking MTOP call.
 */
package com.ali.crm.common.platform.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * mtop base class for mtop
 */
public class MtopApiClientBase extends MtopApiClientBaseProxy {
	private static final String TAG = MtopApiClientBase.class.getSimpleName();

	/**
	 * inner class for MtopApiClientBase
	 */
	static private class MtopApiClientBaseInstance {
		/**
		 * The holder class is initialised only on the first getInstance call, and JVM class
		 * initialisation guarantees a single instance.
		 */
		static private MtopApiClientBase instance = new MtopApiClientBase();
	}

	/**
	 * return MtopApiClientBase instance
	 */
	public static MtopApiClientBase getInstance() {
		return MtopApiClientBaseInstance.instance;
	}

	/**
	 * send request
	 * 
	 * @param req
	 * @param handler
	 * @param tokenStore
	 */
	public void sendMtopRequest(ContentValues req, Handler handler, OAuthTokenStore tokenStore) {
		Param<MtopMobileserverApiWorkDoResponse> param = new MtopConnection(req, handler, tokenStore);
		// The connection passes itself as the argument because execute uses that reference as its
		// key in the shared token-expiry queue.
		param.execute(param);
	}

	/**
	 * get result(sync)
	 * 
	 * @param req
	 * @param tokenStore
	 */
	public String sendMtopRequest(ContentValues req, OAuthTokenStore tokenStore) {
		// With no handler, nothing is posted. The return value is the reply's result field, or
		// null when the call did not succeed.
		Param<MtopMobileserverApiWorkDoResponse> param = new MtopConnection(req, null, tokenStore);
		return param.MtopConnect();
	}

	/**
	 * builds the work request from the given content values
	 */
	public static class MtopConnection extends Param<MtopMobileserverApiWorkDoResponse> {

		public MtopConnection(ContentValues contentValues, Handler handler, OAuthTokenStore tokenStore) {
			MtopMobileserverApiWorkDoRequest rquest = new MtopMobileserverApiWorkDoRequest();

			// In dev mode the server API version is overridden with the developer's MTOP version.
			if (AppConfigFactory.getAppConfig().isDev()) {
				rquest.setVERSION(DevUrlReplacer.DEV_CRM_MTOP_VERSION);
			}
			boolean force_logout = false;
			OAuthToken token = null;

			// A null store sends the request without credentials and without forced logout. A
			// store that returns no token forces logout instead.
			if (tokenStore != null) {
				token = tokenStore.getToken();
				if (token == null) {
					// 强制注销
					force_logout = true;
				}
			}
			if (token != null) {
				rquest.setAccessToken(token.getAccessToken());
				rquest.setUserName(token.getUsername());
			}
			// Missing keys leave both values as empty strings rather than null.
			String requestData = "";
			String sign = "";
			Set<Entry<String, Object>> s = contentValues.valueSet();
			Iterator<Entry<String, Object>> itr = s.iterator();

			while (itr.hasNext()) {
				Entry<String, Object> me = itr.next();

				if ("requestData".equals(me.getKey())) {
					requestData = me.getValue().toString();
				}
				if ("sign".equals(me.getKey())) {
					sign = me.getValue().toString();
				}
			}
			rquest.setRequestData(requestData);
			rquest.setSign(sign);
			setRequest(rquest, handler, token, force_logout);
		}
	}

}
