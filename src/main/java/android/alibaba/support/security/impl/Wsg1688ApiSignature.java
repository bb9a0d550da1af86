/*
 * Produces a request signature by handing an app key and the data to sign to the secure signature
 * component of a SecurityGuardManager. The component is fetched once in the constructor and reused
 * by every secureSignature call.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IApiSignature;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

/**
 * wsg api接口安全算法
 *
 */
public class Wsg1688ApiSignature implements IApiSignature {

	private ISecureSignatureComponent ssComp;

	public Wsg1688ApiSignature(SecurityGuardManager sgMgr) {
		ssComp = sgMgr.getSecureSignatureComp();
	}

	@Override
	public String secureSignature(String appKey, String data) {
		// A fresh context is built on each call, so concurrent calls share no parameter state.
		SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
		securityGuardParamContext.appKey = appKey;
		securityGuardParamContext.paramMap.put("INPUT", data);
		securityGuardParamContext.requestType = 8;
		String signatureResult = ssComp.signRequest(securityGuardParamContext);
		return signatureResult;
	}

}
