/*
 * Sends a social-network sign-in to the login RPC service and returns the typed response. The
 * account overload unpacks an account and passes its token, email, type and first name to the
 * four-argument overload. That overload picks the API name by site and fills a request object with
 * app and device details from the data provider and app info. It then posts the request with three
 * JSON-encoded parameters. No state is kept between calls.
 */
package com.taobao.android.sns4android;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SNSBusiness {

	public static final String TAG = "login.SNSBusiness";

	public RpcResponse<LoginReturnData> snsLogin(SNSSignInAccount account) {
		// A null account yields null instead of a response, so callers must null-check the result
		// before reading it.
		if (account == null) {
			return null;
		}
		return snsLogin(account.token, account.email, account.snsType, account.firstName);
	}

	public RpcResponse<LoginReturnData> snsLogin(String SNSloginToken, String email, String snsType, String firstName) {
		RpcRequest rpcRequest = new RpcRequest();
		// site 17 uses the guc login service
		if (DataProviderFactory.getDataProvider().getSite() == 17) {
			// Both branches use version 1.0; only the API name depends on the site.
			rpcRequest.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
			rpcRequest.VERSION = "1.0";
		}else {
			rpcRequest.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
			rpcRequest.VERSION = "1.0";
		}

		SnsLoginRequest loginRequest = new SnsLoginRequest();
		loginRequest.site = DataProviderFactory.getDataProvider().getSite();
		loginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		loginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		loginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		loginRequest.utdid = AppInfo.getInstance().getUtdid();
		loginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		loginRequest.snsType = snsType;
		loginRequest.token = SNSloginToken;
		loginRequest.email = email;
		loginRequest.firstName = firstName;

		// Falls back to the US locale string, "en_US", when the data provider reports no current
		// language; otherwise the language's own toString form is sent.
		String locale = Locale.US.toString();
        if(DataProviderFactory.getDataProvider().getCurrentLanguage() != null){
        	locale = DataProviderFactory.getDataProvider().getCurrentLanguage().toString();
        }
        loginRequest.locale = locale;

		// The whole request object is serialized into one JSON string parameter, so its field
		// names become the JSON keys.
		rpcRequest.addParam("snsLoginInfo", JSON.toJSONString(loginRequest));
		
		// Risk-control data from the security wrapper travels as a separate JSON parameter
		// alongside the login info.
		rpcRequest.addParam("riskControlInfo", JSON.toJSONString(
				SecurityGuardManagerWraper.buildWSecurityData()));
        // The ext map carries only the ocean app key, sent as a one-entry JSON object.
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        rpcRequest.addParam("ext",JSON.toJSONString(ext));
		// The service's response is returned unchanged, parsed as DefaultLoginResponseData.
		return ServiceFactory.getService(RpcService.class).post(rpcRequest,
				DefaultLoginResponseData.class);
	}

}
