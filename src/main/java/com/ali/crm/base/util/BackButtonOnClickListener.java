/*
 * Click listener that finishes the activity given at construction whenever a view it is attached
 * to is clicked.
 */
package com.ali.crm.base.util;

import android.app.Activity;
import android.view.View;

public class BackButtonOnClickListener implements View.OnClickListener {
	private Activity currentActivity;

	public BackButtonOnClickListener(Activity currentActivity) {
		super();
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View v) {
		this.currentActivity.finish();
	}

}
