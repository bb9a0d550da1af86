/*
 * Builds a tagged authorization string for the current agent. Login ID, user ID and device ID go
 * into a JSON map. The account ID and access token are encrypted together and stored under the key
 * SID. The whole JSON is Base64-encoded and wrapped in AA_PREFIX and AA_SUFFIX.
 */
package com.ali.crm.base.plugin.h5;

import com.ali.crm.base.Global;
import com.ali.crm.common.platform.util.Base64;
import com.ali.crm.common.platform.util.DESedeHelper;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

/**
 * 代理的授权信息
 *
 */
public class AgentAuthUtils {
	/**
	 * The prefix starts with a space, so the tag can be appended directly after other text, and
	 * AA_SUFFIX closes the bracket.
	 */
	private final static String AA_PREFIX = " [AT:";
	private final static String AA_SUFFIX = "]";
	
	
	/**
	 * 获取代理的授权string
	 */
	public  static String getAgentAuthString(){
		String loginId = Global.getCrmLoginId();
		String bucUserId = Global.getBucUserId();
		String accessToken = Global.getTokenStore().getToken().getAccessToken();
		String aid = Global.getAccountId();
		//ID BUID DID SID
		Map<String, String> authInfoMap = new HashMap<String, String>();
		authInfoMap.put("ID", loginId);
		authInfoMap.put("BUID", bucUserId);
		authInfoMap.put("DID", TelephoneInfoHelper.getTelephoneHelper().deviceId());
		//SID
		Map<String, String> sid = new HashMap<String, String>();
		sid.put("AID", aid);
		sid.put("ATK", accessToken);
		JSONObject jsonObject = new JSONObject(sid);

		// Any encryption failure, including a null token, is only printed; the result then has no
		// SID entry instead of failing the whole string.
		try {
			// The access token serves both as a field inside the encrypted JSON and as the
			// encryption key.
			authInfoMap.put("SID", DESedeHelper.encrypt(jsonObject.toString(), accessToken));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		JSONObject obj = new JSONObject(authInfoMap);
		
		return AA_PREFIX+Base64.encode(obj.toString().getBytes())+AA_SUFFIX;
	}

}
