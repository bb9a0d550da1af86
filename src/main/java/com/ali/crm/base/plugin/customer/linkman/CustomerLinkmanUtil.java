/*
 * Static helpers for a customer's contacts. They parse contacts from customer JSON with key
 * persons first, split multi-number phone strings on backslashes, and start calls in two ways:
 * call dials on the device, and makePhoneCall asks the server to place a call. The server call
 * uses shared static state: makePhoneCall stores the activity and client, the handler gets the
 * 2330 reply, shows a hang-up dialog and registers a phone-state receiver. Then either an incoming
 * ring from a matching number or a press of hang-up dismisses the dialog. Dismissing without the
 * ring sends a 2340 cancel request. Only one server call can be tracked at a time.
 */
package com.ali.crm.base.plugin.customer.linkman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.linkmen.UpdateLinkmanActivity;
import com.ali.crm.base.util.AndroidUtils;
import com.ali.crm.base.util.ContactHelper;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLinkmanUtil {

	/**
	 * Set by makePhoneCall and read by the static handler and dialogs; each new call overwrites
	 * it.
	 */
	private static Activity activity;

	/**
	 * Becomes true once the matching incoming call rings; the dismiss listener reads it to decide
	 * whether to cancel on the server.
	 */
	private static boolean hasPhoneCome;
	private static BroadcastReceiver broadcastReceiver;
	private static RemoteApiClient remoteApiClient;
	private static ProgressDialog progressDialog;
	private static AlertDialog alertDialog;

	
	/**
	 * Returns an empty list when "linkmen" is missing. Because each key person is inserted at
	 * index 0, key persons end up in reverse of their JSON order: key persons A then B, followed
	 * by ordinary contact C, give [B, A, C].
	 */
	public static List<LinkmanModel> getLinkmens(JSONObject customeInfo){
		
		List<LinkmanModel> list = new ArrayList<LinkmanModel>();
		
		JSONArray linkmenList = customeInfo.optJSONArray("linkmen");
		if (linkmenList != null) {
			for (int i = 0; i < linkmenList.length(); i++) {
				JSONObject obj = linkmenList.optJSONObject(i);

				LinkmanModel linkman = new LinkmanModel();
				linkman.id = obj.optString("id");
				linkman.name = obj.optString("name");
				linkman.mobile = StringUtil.replaceNullString(obj.optString("mobile"));
				linkman.phone = StringUtil.replaceNullString(obj.optString("phone"));
				linkman.position = StringUtil.replaceNullString(obj.optString("position"));
				linkman.sex = StringUtil.replaceNullString(obj.optString("sex"));
				linkman.countryCode = StringUtil.replaceNullString(obj.optString("countryCode"));
				linkman.isKP = obj.optBoolean("isKP", false);

				// key persons go first
				if (linkman.isKP) {
					list.add(0, linkman);
				} else {
					list.add(linkman);
				}
			}
		}
		
		return list;
	}
	
	public static List<LinkmanModel> getMainLinkmens(JSONObject customeInfo){
		List<LinkmanModel> list = getLinkmens(customeInfo);
		if (list.size() > 2) {
			// subList returns a view backed by the full list, holding at most the first two
			// contacts after key persons are moved to the front.
			list = list.subList(0, 2);
		}
		return list;
	}
	
	/**
	 * The regex "\\\\" matches one literal backslash, so "111\222" becomes ["111", "222"]. Null
	 * returns null, and a string with no backslash returns a one-element array. Java's split drops
	 * trailing empty pieces, so "111\" gives ["111"] and a string of only backslashes gives an
	 * empty array.
	 */
	public static String[] splitPhone(String phone){
		if (phone == null) {
			return null;
		}
		
		String[] phones;
		if (phone.contains("\\")) {
			phones = phone.split("\\\\");
		} else {
			phones = new String[] { phone };
		}
		
		return phones;
	}
	
	public static void call(LinkmanModel linkman ,final Context ctx){
		String phone = linkman.phone;
		
		final String[] phones = splitPhone(phone);
		
		// The length check covers the empty array from a backslash-only string, in which case
		// nothing is dialled.
		if (phones != null && phones.length > 0) {
			if (phones.length == 1) {
				// With one entry that entry equals the whole string, so phone is dialled directly
				// after getPhoneWithoutBranch strips any extension.
				AndroidUtils.dialPhone(ctx, ContactHelper.getPhoneWithoutBranch(phone));
			} else {
				new AlertDialog.Builder(ctx).setTitle(WorkAppContext.getApplication().getString(R.string.customer_call_linkman))
						.setItems(phones, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AndroidUtils.dialPhone(ctx, ContactHelper.getPhoneWithoutBranch(phones[which]));
							}
						}).show();
			}
		}
	}
	
	public static void edit(LinkmanModel linkman , String globalId ,Activity mActivity){
		UTUtil.commit("customerdetail_contactedit");
		Intent intent = new Intent(mActivity, UpdateLinkmanActivity.class);
		intent.putExtra("globalId", globalId);
		intent.putExtra("linkman", linkman);
		// The caller's onActivityResult must check request code 2100 to notice the edited contact.
		mActivity.startActivityForResult(intent, 2100);
		
	}
	
	/**
	 * Being static, it holds no activity itself and reads the static activity field when a reply
	 * arrives. The progress dialog is closed before any reply is handled.
	 */
	static private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UIHelper.closeProgress(progressDialog);
			if (MessageHelper.process(msg, activity)) {
				RemoteApiResponse res = (RemoteApiResponse) msg.obj;
				switch (msg.what) {
					case 2330:
						if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
							try {
								final String callIdentifier = new JSONObject(res.obj.toString()).optString("callIdentifier");
								// Reset before the receiver is registered, so a ring left over
								// from an earlier call cannot count for this one.
								hasPhoneCome = false;
								registerBroadcast();
								alertDialog = createAlertDialog(activity);

								alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										// hung up before the call came in: cancel it on the server
										if (!hasPhoneCome) {
											// The cancel reply comes back to this same handler as
											// message 2340.
											if(handler != null && remoteApiClient != null){
												HashMap<String, String> params = new HashMap<String, String>();
												params.put("callIdentifier", callIdentifier);
												remoteApiClient.stopPhoneCall(handler, 2340, params);
											}
										}

										// Runs on every dismissal, whether from the hang-up button
										// or the matching ring, so the receiver is released either
										// way.
										if (broadcastReceiver != null) {
											WorkAppContext.getApplication().unregisterReceiver(broadcastReceiver);
										}

									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						break;
					case 2340:
						if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
							try {
								JSONObject json = new JSONObject(res.obj.toString());
								// The reset below sits after the parse inside the try, so a reply
								// that is not valid JSON leaves hasPhoneCome unchanged.
								json.optString("callIdentifier");
								// hasPhoneCome is also set back to false here.
								hasPhoneCome = false;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		}
	};

	private static AlertDialog createAlertDialog(Activity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_custom_style);
		final AlertDialog dialog = builder.create();
		Rect rectgle= new Rect();  
		 
		 Window window= activity.getWindow();  
		 window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		 // Layout parameters as large as the activity's visible window area, so the hang-up view
		 // fills the screen.
		 ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectgle.width(), rectgle.height());
		 
		View alertView = View.inflate(activity, R.layout.customer_hangup_dialog , null);
		alertView.findViewById(R.id.hangup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		// Touching outside does not close the dialog. The back key can still cancel it, and a
		// cancel also runs the dismiss listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Called after show() so that the dialog's window content is replaced with the hang-up
		// layout at the full-frame size.
		dialog.getWindow().setContentView(alertView, params);
		
		return dialog;
	}



	/**
	 * Registered on the application context so it can outlive the activity until the dialog's
	 * dismiss listener unregisters it. Of the three call states, only RINGING has any effect.
	 */
	private static void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.setPriority(Integer.MAX_VALUE);

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tManager.getCallState()) {
					case TelephonyManager.CALL_STATE_IDLE:
						break;

					case TelephonyManager.CALL_STATE_OFFHOOK:
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
						// Only an incoming number containing this fixed digit string counts as the
						// server's call. When it matches, the flag is set before dismissing, so
						// the dismiss listener skips the cancel request.
						if (StringUtil.isNotBlank(number) && number.contains("55512345")) {
							hasPhoneCome = true;
							alertDialog.dismiss();
						}
						break;
				}
			}
		};

		WorkAppContext.getApplication().registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * The entry point for a server-placed call, and it must run before the handler gets a reply
	 * because it sets the static activity and client that the handler uses. Unlike call, the
	 * number is sent without stripping the extension.
	 */
	public static void makePhoneCall(LinkmanModel linkman, Activity act){
		activity = act;
		remoteApiClient = new RemoteApiClient(activity);
		
		String phone = linkman.phone;
		
		final String[] phones = splitPhone(phone);

		final HashMap<String, String> params = new HashMap<String, String>();
		if (phones != null && phones.length > 0) {
			if (phones.length == 1) {
				params.put("phoneNumber", phone);
				progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
				remoteApiClient.makePhoneCall(handler, 2330, params);

			} else {
				new AlertDialog.Builder(activity).setTitle(WorkAppContext.getApplication().getString(R.string.customer_call_linkman))
						.setItems(phones, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The same map is reused for each choice; put overwrites
								// "phoneNumber", so only the number picked last is sent.
								params.put("phoneNumber", phones[which]);
								progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
								remoteApiClient.makePhoneCall(handler, 2330, params);
							}
						}).show();
			}
		}
	}
	
	public static void linkCustomer(final Activity activity, final LinkmanModel mLinkman ){
		// The order of this array fixes the which values below: 0 is the server-placed free call
		// and 1 is the device's own dialler.
		final String[] phones = new String[] { activity.getString(R.string.customer_free_call_linkman), activity.getString(R.string.customer_local_call_linkman) };

		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.customer_select_call)).setItems(phones, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// 免费电话
						UTUtil.commit("freecall_searchresult");
						makePhoneCall(mLinkman, activity);
						break;
					case 1:
						// 手机本地电话
						UTUtil.commit("normalcall_searchresult");
						call(mLinkman, activity);
						break;

					default:
						break;
				}
			}
		}).show();
	}
	
}
