/*
 * Answers business-line questions in two ways: by testing bit flags in an integer mask, or by
 * comparing a name with the current user's business line from CRMPermission.
 */
package com.ali.crm.base.util;

import com.ali.crm.base.plugin.permission.CRMPermission;

/**
 * 商户业务线的信息
 */
public class BizLineHelper {

	public static final String CGS= "CGS";
	public static final String GGS = "GGS";
	public static final String CSP = "CSP";

	public static final String CTP = "CTP";
	public static final String PARTNER = "PARTNER";

	/**
	 * 判断当前用户是否包含某一个业务线
	 * @param totalInt
	 * @param bizLineInt
     * @return
     */
	public static boolean checkHasBizLine(int totalInt, int bizLineInt) {
		// Every bit of bizLineInt must be set. For example, 6 & 2 == 2 gives true, while 6 & 3 ==
		// 2 ≠ 3 gives false.
		if((totalInt & bizLineInt) == bizLineInt){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前用户是否有操作业务线的权限
	 * @param bizLine
	 * @return
	 */
	public static boolean checkHasBizLineCurrentUser(String bizLine){
		String userBizLineStr = CRMPermission.getInstance().getCurrentBizLine();
		// Requires an exact, case-sensitive match.
		if(userBizLineStr.equals(bizLine)){
			return true;
		}else{
			return false;
		}
	}
	
}
