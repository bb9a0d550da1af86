/*
 * Runs one Alipay payment: it fetches pay info from a subclass, passes it to ApplyPay.pay, and
 * maps the JSON result to success, failure or cancel. Each stage posts a message to a Handler
 * rather than calling IPayCallback directly. handleMessage forwards it, so callbacks run on the
 * thread whose Looper the Handler took at construction. A run emits onStart, then a pay-info
 * success or failure, then, once pay info is in hand, a payment outcome.
 */
package android.alibaba.support.payonline;

import android.alibaba.support.util.LogUtil;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alipay.android.app.pay.ApplyPay;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsDoAlipayTask implements Handler.Callback, Runnable {
	private IPayCallback mCallback;
	/**
	 * Created with no Looper argument, so the task must be constructed on a thread that has a
	 * Looper.
	 */
	private Handler handler = new Handler(this);

	private static final int MSG_START = 1;
	private static final int MSG_GET_PAY_INFO_SUCCESS = 2;
	private static final int MSG_GET_PAY_INFO_FAIL = 3;
	private static final int MSG_DO_PAY_FAIL = 4;
	private static final int MSG_PAY_SUCCESS = 5;
	private static final int MSG_CANCEL = 6;

	/* 操作类型 */
	public static final int ACTION_GO_HOME_PAGE = 1001; // 跳转至首页
	public static final int ACTION_GO_MA_ORDER_LIST = 1002; // 跳转至TM逻辑的order list
	public static final int ACTION_GO_ORDER_LIST = 1003; // 跳转至AM我的订单

	public void setCallback(IPayCallback callback) {
		mCallback = callback;
	}

	@Override
	public void run() {
		onDoPayStart();

		String payInfo = null;
		try {
			payInfo = getPayinfo();
			// An empty or null pay info counts as a failure and stops the run before ApplyPay is
			// called.
			if (TextUtils.isEmpty(payInfo)) {
				onGetPayInfoFail(new Throwable("payinfo is null"));
				return;
			} else {
				onGetPayinfoSuccess(payInfo);
			}

		} catch (final Throwable t) {
			LogUtil.e("AbsDoAlipayTask", "get pay info failed:" + t.toString());
			onGetPayInfoFail(t);
			return;
		}

		String msg;
		// A null or empty result from ApplyPay is treated as a failed payment with the home-page
		// action.
		if (!TextUtils
				.isEmpty((msg = ApplyPay.pay(SourcingBase.getInstance()
						.getApplicationContext(), payInfo)))) {
			JSONObject jo = null;
			// {"resultStatus":"4004","result":"{"page":"orderDetail","goto":"orders"}","isCancel":null}
			try {
				jo = new JSONObject(msg);
				// A missing resultStatus or result key throws JSONException, which ends as a
				// failure below.
				int resultStatus = jo.getInt("resultStatus");
				String result = jo.getString("result");
				String gotoAction = "";// result配置中的goto
				String page = "";
				// Only a non-empty result other than "{}" is parsed; if it fails to parse or lacks
				// "goto", gotoAction stays empty and a 9000 status still goes to the order list.
				if (!TextUtils.isEmpty(result) && !result.trim().equals("{}")) {
					try {
						JSONObject j2 = new JSONObject(result);
						gotoAction = j2.getString("goto");
						page = j2.getString("page");
					} catch (Exception e) {
						LogUtil.e("AbsDoAlipayTask",e.toString());
					}
				}
				// 9000 always succeeds, with every goto other than "homepage" mapped to the order
				// list. 4004 cancels. 4000 and any other status report a failure.
				switch (resultStatus) {
				case 9000:
					if("homepage".equals(gotoAction)){
						onDoPaySuccess(ACTION_GO_HOME_PAGE);
					}else if("orders".equals(gotoAction)){
						onDoPaySuccess(ACTION_GO_ORDER_LIST);
					}else if("orderDetail".equals(gotoAction)){
						onDoPaySuccess(ACTION_GO_ORDER_LIST);
					}else{
						onDoPaySuccess(ACTION_GO_ORDER_LIST);
					}
					break;
				case 4000:
				default:
					onDoPayFail(ACTION_GO_HOME_PAGE);
					break;
				case 4004:
					onCancelPay();
					break;
				}
			} catch (JSONException e) {
				onDoPayFail(ACTION_GO_HOME_PAGE);
			}
		} else
			onDoPayFail(ACTION_GO_HOME_PAGE);

	}

	public void start() {
		// Runs the whole flow on the calling thread; callbacks still arrive through the Handler's
		// queue.
		run();
	}

	public void asyncStart() {
		AsyncThreadExecutor.getInstance().execute(this);
	}

	public void asyncStart(Executor threadPool) {
		threadPool.execute(this);
	}

	/**
	 * Called from run; a thrown Throwable is logged and reported as a pay-info failure.
	 */
	public abstract String getPayinfo() throws Throwable;

	protected void onDoPayStart() {
		handler.sendEmptyMessage(MSG_START);
	}

	protected void onGetPayinfoSuccess(String payInfo) {
		Message msg = handler.obtainMessage(MSG_GET_PAY_INFO_SUCCESS, payInfo);
		handler.sendMessage(msg);
	}

	protected void onGetPayInfoFail(Throwable t) {
		Message msg = handler.obtainMessage(MSG_GET_PAY_INFO_FAIL, t);
		handler.sendMessage(msg);
	}

	protected void onDoPayFail(int action) {
		// The int action is boxed into msg.obj and unboxed again in handleMessage.
		Message msg = handler.obtainMessage(MSG_DO_PAY_FAIL, action);
		handler.sendMessage(msg);
	}

	protected void onDoPaySuccess(int action) {
		Message msg = handler.obtainMessage(MSG_PAY_SUCCESS, action);
		handler.sendMessage(msg);
	}

	protected void onCancelPay() {
		handler.sendEmptyMessage(MSG_CANCEL);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every known message returns true whether or not a callback is set; unknown codes return
		// false.
		if (msg.what == MSG_START) {
			if (mCallback != null)
				mCallback.onStart();

			return true;
		}

		if (msg.what == MSG_GET_PAY_INFO_SUCCESS) {
			if (mCallback != null) {
				String payInfo = (String) msg.obj;
				mCallback.onPreparePayInfoSuccess(payInfo);
			}
			return true;
		}

		if (msg.what == MSG_GET_PAY_INFO_FAIL) {
			if (mCallback != null) {
				Throwable ex = (Throwable) msg.obj;
				mCallback.onPreparePayInfoFail(ex);
			}
			return true;
		}

		if (msg.what == MSG_DO_PAY_FAIL) {
			int action = (Integer) msg.obj;
			if (mCallback != null)
				mCallback.onDoPayFail(action);

			return true;
		}

		if (msg.what == MSG_PAY_SUCCESS) {
			int action = (Integer) msg.obj;
			if (mCallback != null)
				mCallback.onSuccess(action);
			return true;
		}
		if (msg.what == MSG_CANCEL) {
			if (mCallback != null)
				mCallback.onCancel();
			return true;
		}
		return false;
	}
}
