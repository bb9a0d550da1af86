/*
 * Supplies default request parameters to the network layer, URI-encoded for GET requests and raw
 * for POST requests.
 */
package android.alibaba.support.ocean.api;

import com.alibaba.intl.android.network.http.proxy.InvokeDefaultParams;

import java.util.HashMap;

public class OceanApiDefaultParams implements InvokeDefaultParams {
	@Override
	public HashMap<String, String> getDefaultParamsValue(boolean isPostMethod) {
		return DefaultParamsUtil.getAppDefaultParams(!isPostMethod);
	}
}
