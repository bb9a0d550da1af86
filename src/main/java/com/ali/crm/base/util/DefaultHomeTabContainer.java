/*
 * Persists a default home tab index as a string through LocalAccessor under a single key.
 */
package com.ali.crm.base.util;

import com.ali.crm.common.platform.util.StringUtil;

public class DefaultHomeTabContainer {

	private static final String DEFAULT_HOME_TAB_INDEX_KEY = "_defaultHomeTabIndexKey";

	public static int defaultHomeTabIndex(){
		
		int defHomeTabIndex = -1;
		
		String defHomeTabIndexstr = LocalAccessor.getInstance().getSavedString(DEFAULT_HOME_TAB_INDEX_KEY);
		if(!StringUtil.isBlank(defHomeTabIndexstr)){
			try{
				defHomeTabIndex = Integer.parseInt(defHomeTabIndexstr);
				// Values above 3, as well as missing or unparseable strings, all read back as -1;
				// the setter below only stores 0 to 3.
				if(defHomeTabIndex > 3){
					defHomeTabIndex = -1;
				}
			}catch (NumberFormatException nfe){}
		}
		
		return defHomeTabIndex;
	}
	
	public static void setDefaultHomeTabIndex(int defIndex){
		// Out-of-range indexes are ignored, leaving any saved value unchanged.
		if(defIndex < 0 || defIndex >=4){
			return;
		}
		LocalAccessor.getInstance().saveString(DEFAULT_HOME_TAB_INDEX_KEY, String.valueOf(defIndex));
	}
	
}
