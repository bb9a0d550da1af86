/*
 * Wraps the dynamic data encryption component of a SecurityGuardManager behind IEncypt: encypt
 * forwards to dynamicEncrypt and decypt to dynamicDecrypt, with no key or algorithm chosen here.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IEncypt;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

public class WsgDynamicEncypt implements IEncypt {

	private IDynamicDataEncryptComponent ddeComp;

	public WsgDynamicEncypt(SecurityGuardManager sgMgr) {
		ddeComp = sgMgr.getDynamicDataEncryptComp();
	}

	@Override
	public String encypt(String data) {
		return ddeComp.dynamicEncrypt(data);
	}

	@Override
	public String decypt(String data) {
		return ddeComp.dynamicDecrypt(data);
	}

}
