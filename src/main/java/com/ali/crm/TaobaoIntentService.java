/*
 * Handles push messages delivered through the agoo base service. onMessage exits at once when the
 * context or intent is null, or when the body extra is empty. When the app runs in the background
 * and TipHelper.dndCheck() is false, it builds a notification from the JSON body; in the
 * foreground it shows an in-app tip instead. Any exception in that branch is caught, so the unread
 * counter and the new-message broadcast still fire for every non-empty message. The registration
 * and error callbacks only log.
 */
package com.ali.crm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.accs.AccsNotification;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.base.plugin.message.NotifyUnreadSign;
import com.ali.crm.base.util.TipHelper;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.taobao.agoo.TaobaoBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages and shows them as notifications or in-app tips.
 */
public class TaobaoIntentService extends TaobaoBaseIntentService{

    private static final String TAG = TaobaoIntentService.class.getSimpleName();

    /**
     * Handles a pushed message delivered through the intent.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        if (null == context || null == intent) {
            return;
        }

        try{
            String content = intent.getStringExtra("body");
            String msgSource = intent.getStringExtra("message_source");
            String msgType = intent.getStringExtra("type");
            String msgId = intent.getStringExtra("id");
            String taskId = intent.getStringExtra("task_id");
            String notify = intent.getStringExtra("notify");

            // All message fields, including the body, are written to the log at error level,
            // whatever the message type.
            Logger.e(TAG,
                    "onMessage():[" + content + "] id:[" + msgId + "] eventType:["
                            + msgType + "] task_id:[" + taskId + "] channel:["
                            + msgSource + "] notify:[" + notify + "]");

            if (TextUtils.isEmpty(content)) {
                return;
            }

            // When the app is in the background and dndCheck() returns true, nothing is shown, but
            // the unread count and broadcast below still run.
            if(WorkAppContext.isAppBackRun()) {
                if(!TipHelper.dndCheck()) {
                    NotifyInfoModel n = new NotifyInfoModel();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String title = jsonObject.optString("title");
                        String text = jsonObject.optString("text");
                        String url = jsonObject.optString("url");
                        // Title and text are used only as a pair. For example,
                        // {"title":"A","text":""} has a blank text, so both fields fall back to
                        // the notification_tip string.
                        if(StringUtil.isNotBlank(title) && StringUtil.isNotBlank(text)) {
                            n.setTitle(title);
                            n.setText(text);
                        } else {
                            n.setTitle(getResources().getString(com.ali.crm.base.R.string.notification_tip));
                            n.setText(getResources().getString(com.ali.crm.base.R.string.notification_tip));
                        }

                        if(StringUtil.isNotBlank(url)) {
                            n.setActionName(url);
                        } else {
                            // A missing url gives an empty action name rather than leaving it
                            // unset.
                            n.setActionName("");
                        }
                    } catch(JSONException je) {
                        je.printStackTrace();
                        n.setTitle(getResources().getString(com.ali.crm.base.R.string.notification_tip));
                        n.setText(getResources().getString(com.ali.crm.base.R.string.notification_tip));
                    }

                    AccsNotification.notify(context, n);
                }
            } else {
                TipHelper.doTip();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // notify number
        NotifyUnreadSign.pushNewMsg();
        sendBroadcast(new Intent("com.ali.crm.intent.action.ACTION_PUSH_NEW_MSG"));
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Logs the registration id and the current thread name.
        Logger.e(TAG, "onRegistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + registrationId + "]");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Logger.e(TAG, "onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + registrationId + "]");
    }

    @Override
    protected void onError(Context context, String errId) {
        Logger.e(TAG, "onError()[" + errId + "]");
    }
}
