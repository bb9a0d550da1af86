/*
 * Applies the configured style as the activity theme, ahead of super.onCreate, so views built
 * during and after creation use it.
 */
package com.umeng.common.ui.activities;

import android.os.Bundle;

import com.ali.crm.base.BaseActivity;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.utils.ResFinder;

public class BaseUmengActivity extends BaseActivity{
 
	@Override
	protected void onCreate(Bundle state) {
		// 设置风格
		this.setTheme(ResFinder.getStyle(Constants.theme));
 
		super.onCreate(state);
	}
	
 
	
}
