/*
 * Encrypts and decrypts strings through the static data encryption component, using an algorithm
 * code and key fixed at construction; both directions reuse the same pair, so text is decrypted
 * with the settings it was encrypted with.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IEncypt;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class WsgStaticEncypt implements IEncypt {

	private IStaticDataEncryptComponent sdeComp;
	private int encyptAlg;
	private String securityKey;

	/**
	 * Uses algorithm code 16 when no code is given.
	 */
	public WsgStaticEncypt(SecurityGuardManager sgMgr, String securityKey) {
		this(sgMgr, 16, securityKey);
	}

	public WsgStaticEncypt(SecurityGuardManager sgMgr, int encyptAlg, String securityKey) {
		if (sgMgr != null) {
			sdeComp = sgMgr.getStaticDataEncryptComp();
		}
		this.encyptAlg = encyptAlg;
		this.securityKey = securityKey;
	}

	@Override
	public String encypt(String data) {
		return sdeComp.staticSafeEncrypt(encyptAlg, securityKey, data);
	}

	@Override
	public String decypt(String data) {
		return sdeComp.staticSafeDecrypt(encyptAlg, securityKey, data);
	}

}
