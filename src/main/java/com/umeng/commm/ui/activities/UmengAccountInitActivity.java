/*
 * Holds back a subclass's real content until account initialization reports success. onCreate
 * wires a retry overlay, checks the state once, then listens for a local success broadcast. On
 * success the subclass's initView runs and the overlay hides. Otherwise the overlay blocks
 * touches, and its button shows a wait dialog and may start a retry. Each broadcast repeats the
 * check, which also closes that dialog.
 */
package com.umeng.commm.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.UIHelper;
import com.pnf.dex2jar6;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.umeng.common.ui.activities.BaseUmengFragmentActivity;

public abstract class UmengAccountInitActivity extends BaseUmengFragmentActivity{

	/**
	 * The receiver is kept so that onDestroy can unregister the same instance.
	 */
	private BroadcastReceiver receiver;
	private RelativeLayout umengReInitAccountViewContainer;
	private Button umengReInitAccountBtn;
	
	/**
	 * The dialog is shared: onClick opens it, and checkInitState closes it when a broadcast
	 * arrives.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_commm_common_activity);

		initReInitAccountView();
		checkInitState();
		initBroadcastReceiver();
	}

	private void initReInitAccountView() {
		umengReInitAccountViewContainer = (RelativeLayout) findViewById(R.id.umengReInitAccountViewContainer);
		// Swallow all touches so the views beneath the overlay cannot be used
		umengReInitAccountViewContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		umengReInitAccountBtn = (Button) findViewById(R.id.umengReInitAccountBtn);
		umengReInitAccountBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		if(v.getId() == R.id.umengReInitAccountBtn){
			// The dialog appears on every button press. Cancelling it only dismisses it and does
			// not stop initialization.
			progressDialog = UIHelper.showProDialog(UmengAccountInitActivity.this, "", getString(R.string.dlg_msg_wait), new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
			// A retry starts only in the fail state; in any other state the dialog just waits for
			// the broadcast. Exceptions from the retry are printed and swallowed, so the dialog
			// stays open.
			if(UmengLoginUtil.getInitState() == UmengLoginUtil.UMENG_INIT_STATE_INIT_FAIL){
				try {
					UmengLoginUtil.getmUmengInitAccountsHelper(UmengAccountInitActivity.this).initAccountByLevel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The parent's click handling still runs for every view, including the retry button.
		super.onClick(v);
	}

	private void checkInitState() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);

		// This is null on the first call from onCreate, because no click has happened yet.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		
		if(UmengLoginUtil.getInitState() == UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS){
			initView();
			umengReInitAccountViewContainer.setVisibility(View.GONE);
		}else{
			umengReInitAccountViewContainer.setVisibility(View.VISIBLE);
		}

	}

	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ali.crm.intent.action.ACTION_INIT_UMENG_ACCOUNT_SUCCESS");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checkInitState();
			}
		};

		// The receiver is registered on the application-wide local broadcast manager, so only
		// in-process broadcasts reach it.
		LocalBroadcastManager.getInstance(
				WorkAppContext.getApplication()).registerReceiver(receiver, filter);
	}

	/**
	 * Subclasses build their content here; it runs only when the state equals success.
	 */
	public abstract void initView();

	@Override
	protected void onDestroy() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		if (receiver != null) {
			LocalBroadcastManager.getInstance(
					WorkAppContext.getApplication()).unregisterReceiver(
					receiver);
		}
		super.onDestroy();
	}
}
