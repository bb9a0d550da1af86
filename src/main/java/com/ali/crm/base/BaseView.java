package com.ali.crm.base;

import android.content.Context;
import android.view.View;

import com.ali.crm.base.util.UTUtil;

/**
 * Click listener for non-activity views that reports the clicked view's resource entry name and
 * pageContext's class name; nothing is recorded while pageContext is null.
 */
public class BaseView implements View.OnClickListener {
    public Context pageContext;
	@Override
	public void onClick(View v) {
		if (pageContext != null) {
			UTUtil.clickByView(pageContext.getResources().getResourceEntryName(v.getId()), pageContext.getClass().getSimpleName());
		}
	}

}
