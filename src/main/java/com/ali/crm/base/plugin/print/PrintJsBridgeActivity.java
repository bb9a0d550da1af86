/*
 * Prints a label from a list of strings taken from the launching intent's "showList" extra, then
 * closes with a result. onCreate binds to the print service, and all printing waits for the
 * PrinterServiceConnection callback. When the service connects, the callback loads the saved
 * PrinterModel and checks that the printer is connected. If it is, the callback prints at once and
 * finishes. If not, it shows a toast and opens PrinterSelectActivity with request 3005, and
 * onActivityResult prints and finishes. The binding made in onCreate is released in onDestroy.
 */
package com.ali.crm.base.plugin.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.Logger;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;

import java.util.ArrayList;

/**
 * 供js桥调用的打印页面：连接打印服务并打印传入的标签内容
 */
public class PrintJsBridgeActivity extends BaseActivity {

	private static final String TAG = PrintJsBridgeActivity.class.getSimpleName();

	/**
	 * Label lines in order: company, name, then two extra lines. It may be null if the extra is
	 * missing, and sendLabel then returns false, so the result is RESULT_CANCELED.
	 */
	private ArrayList<String> list;
	/**
	 * The launching intent itself is handed back through setResult, so the caller gets its own
	 * extras back.
	 */
	private Intent resultIntent;

	private PrinterServiceConnection conn = null;
	/**
	 * Set only from the connection callback and cleared on disconnect, so it is null until the
	 * service has bound.
	 */
	private GpService mGpService = null;
	private PrinterModel connectedModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		resultIntent = getIntent();
		list = resultIntent.getStringArrayListExtra("showList");
		connection();
	}

	// 连接打印机服务
	private void connection() {
		conn = new PrinterServiceConnection();
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (conn != null) {
			// unbindService is only called when conn was created, which matches the bindService
			// call in connection().
			unbindService(conn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from printer selection prints. Any other request or result code
		// falls through to finish() with no result set.
		if (requestCode == 3005 && resultCode == RESULT_OK) {
			connectedModel = (PrinterModel) data.getSerializableExtra("connectedModel");
			// This print relies on mGpService still being bound from the earlier connection
			// callback.
			if (PrintUtil.sendLabel(this, mGpService, list)) {
				setResult(RESULT_OK, resultIntent);
			} else {
				setResult(RESULT_CANCELED, resultIntent);
			}
		}
		// Runs for every result, including a cancelled selection, so this screen never stays open
		// after returning.
		finish();
	}

	class PrinterServiceConnection implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.d(TAG, "onServiceDisconnected");
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.d(TAG, "onServiceConnected");
			mGpService = GpService.Stub.asInterface(service);
			// The printer model is read from local storage under "connectedModel", the same key
			// that PrinterSelectActivity returns in its result extra.
			connectedModel = (PrinterModel) LocalAccessor.getInstance().loadObject("connectedModel");
			if (!PrintUtil.checkConnectStatus(mGpService, connectedModel)) {
				UIHelper.showToastAsCenter(PrintJsBridgeActivity.this,
					PrintJsBridgeActivity.this.getString(R.string.print_connect_first));
				UTUtil.commit("richscan_printer");
				Intent intent = new Intent(PrintJsBridgeActivity.this, PrinterSelectActivity.class);
				startActivityForResult(intent, 3005);
			} else {
				if (PrintUtil.sendLabel(PrintJsBridgeActivity.this, mGpService, list)) {
					setResult(RESULT_OK, resultIntent);
				} else {
					setResult(RESULT_CANCELED, resultIntent);
				}
				finish();
			}
		}
	}

}
