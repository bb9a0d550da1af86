/*
 * Maps numeric plugin return codes to string resource ids through a static table that is filled
 * once at class load.
 */
package com.ali.crm.base.util;

import android.annotation.SuppressLint;

import com.ali.crm.base.R;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgRegister {
	@SuppressLint("UseSparseArrays")
	private static Map<Integer,Integer> errorMsg =new HashMap<Integer,Integer>();
	
	static{
		errorMsg.put(211100,R.string.plugin_no_permission_install);
		errorMsg.put(211101,R.string.plugin_less_crm_auth_info);
		errorMsg.put(211102,R.string.plugin_not_exist);
		errorMsg.put(211103,R.string.plugin_not_installed);
		errorMsg.put(211104,R.string.plugin_no_crm_permission_current_role);
		errorMsg.put(211105,R.string.plugin_not_available);
	}
	
	public static int getErrorMsg(Integer returnCode){
		Integer errMsgResId = errorMsg.get(returnCode);
		// Unknown codes, a null code and non-positive ids all give -1, so callers must check the
		// result before using it as a resource id.
		if(errMsgResId !=null && errMsgResId>0){
			return errMsgResId;
		}
		return -1;
	}
}
