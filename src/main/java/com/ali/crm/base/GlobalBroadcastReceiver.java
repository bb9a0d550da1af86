/*
 * Receives app-wide broadcasts and dispatches on the action string: binding or unbinding the
 * logged-in user with ACCSManager, registering the device id with the server, clearing
 * notifications and unread marks on logout, and routing OCR and scan results to pages. Device
 * registration is asynchronous: RemoteApiClient posts its reply to the Handler, and handleMessage
 * only logs success or failure by request code.
 */
package com.ali.crm.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.ali.crm.base.accs.AccsNotification;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.bussinesscard.CardEditActivity;
import com.ali.crm.base.plugin.message.NotifyUnreadSign;
import com.ali.crm.base.plugin.util.BaseRouter;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.hotpatch.PatchManage;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.ACCSManager;

import java.util.HashMap;

public class GlobalBroadcastReceiver extends BroadcastReceiver implements Handler.Callback {
    private static final String TAG = GlobalBroadcastReceiver.class.getSimpleName();
    /**
     * Created in the constructor with this receiver as its callback, so replies run on the looper
     * of the thread that built the receiver.
     */
    private Handler handler;
    private RemoteApiClient remoteApiClient;

    public GlobalBroadcastReceiver() {
        handler = new Handler(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Built lazily from the first broadcast's context and then reused for later broadcasts
        // handled by this receiver instance.
        if (remoteApiClient == null) {
            remoteApiClient = new RemoteApiClient(context);
        }

        if (intent.getAction().equals("com.ali.crm.intent.action.ACTION_HOME_CREATE")) {

            startPushServer(context);

        } else if (intent.getAction().equals("com.ali.crm.intent.action.ACTION_MESSAGE_SETTINGS_CHANGE")) {
            Logger.d(TAG, intent.getAction());
        } else if (intent.getAction().equals("com.ali.crm.intent.action.ACTION_AGOO_ONREGISTERED")) {
            regDeviceToken(UTDevice.getUtdid(context));
        } else if (intent.getAction().equals("com.ali.crm.intent.action.ACTION_LOGOUT")) {

            // On logout the shown notification is cleared, the user is unbound from push, and
            // unread counts are reset, so no stale messages remain for the next login.
            AccsNotification.clearNotificationById(AccsNotification.NOTIFY_ID, context);
            stopPushServer(context);
            NotifyUnreadSign.clearAllUnread();

        } else if (intent.getAction().equals("com.alibaba.icbu.ocr.sdk.intent.action.ACTION_OCR_RESULT")) {
            Intent containerActivity = new Intent();
            // The cast picks the Parcelable overload of putExtra, so the OCR result passes to
            // CardEditActivity unchanged under the same "face" key.
            containerActivity.putExtra("face", (Parcelable) intent.getParcelableExtra("face"));
            containerActivity.setClass(context, CardEditActivity.class);
            // Needed because the context given to a receiver is not an Activity, and starting an
            // activity from it requires a new task.
            containerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(containerActivity);

        } else if (intent.getAction().equals("com.ali.crm.intent.action.ACTION_MA_RESULT")) {
            String url = intent.getStringExtra("MaResult");
            HashMap<String, String> params = BaseRouter.parseUrlParamsToMap(url);
            if (params != null && "activityCheckIn".equals(params.get("rq")) && StringUtil.isNotBlank(params.get("id"))) {
                Router.route("widget://salesScan?id=" + params.get("id"));
            }else if(url.startsWith("http://patch.example/rpc/apatch/")){
               // JSON.toJSONString quotes and escapes the URL, so the string handed to PatchManage
               // is well-formed JSON even if the URL contains quotes.
               PatchManage.loadPatchByScan("{\"dynamicdeploy\": {\"url\": " + JSON.toJSONString(url) + "}}");
            } else {
                Router.route(url);
            }
        }

    }


    private void startPushServer(Context context) {
        // ACCS-SDK 绑定用户
        Logger.e(TAG, "bindUser:" + Global.getCrmLoginId());
        ACCSManager.bindUser(context, Global.getCrmLoginId());
    }

    private void stopPushServer(Context context) {
        Logger.e(TAG, "unbindUser");
        ACCSManager.unbindUser(context);
    }

    private void regDeviceToken(String token) {
        Logger.e(TAG, "regDeviceToken:" + token);
        // Request code 9006 is what handleMessage switches on to log this registration's outcome.
        remoteApiClient.regDeviceToken(handler, 9006, token);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Every message is treated as a RemoteApiResponse, and a status of 1 counts as success.
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;

        int status = resp.status;

        switch (msg.what) {
            case 9006:

                if (status == 1) {
                    Logger.e(TAG, "reg device successfully! ");
                } else {
                    Logger.e(TAG, "reg device failed! network error! ");
                }

                break;

            case 9007:

                if (status == 1) {
                    Logger.e(TAG, "setSetting successfully! ");
                } else {
                    Logger.e(TAG, "setSetting failed! network error! ");
                }

                break;

            default:
                break;
        }

        // Returning true marks every message as handled, so the Handler does no further processing
        // of it.
        return true;
    }
}
