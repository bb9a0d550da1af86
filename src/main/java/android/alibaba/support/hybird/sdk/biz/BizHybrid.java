/*
 * Wraps the ApiHybrid worker behind a lazily created shared instance and turns the raw server
 * response into a HybridSSO, or null when the call does not succeed.
 */
package android.alibaba.support.hybird.sdk.biz;

import android.alibaba.support.hybird.sdk.api.ApiHybrid;
import android.alibaba.support.hybird.sdk.api.ApiHybrid_ApiWorker;
import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.net.HttpURLConnection;

public class BizHybrid {
	private ApiHybrid mApiHybrid;
	private static BizHybrid sSingltone = null;
	
	/*
	 * 建立Hybird Biz实例。
	 */
	public static synchronized BizHybrid getInstance() {
		if (sSingltone == null) {
			sSingltone = new BizHybrid();
		}
		return sSingltone;
	}
	
	public BizHybrid() {
		mApiHybrid = new ApiHybrid_ApiWorker();
	}

	/*
	 * 免登接口
	 */
	public HybridSSO passAuthApp2Web(String access_token, String returnUrl)
			throws ServerStatusException, InvokeException {
		// Exceptions from the worker pass straight up. A null response or any code other than 200
		// (a 500, for example) returns null, and callers cannot tell that apart from a missing
		// token.
		OceanServerResponse<HybridSSO> serverResponse = mApiHybrid.passAuthApp2Web(access_token, returnUrl);
		if (serverResponse != null && serverResponse.responseCode == HttpURLConnection.HTTP_OK) {
			return serverResponse.getBody(HybridSSO.class);
		}
		return null;
	}
}
