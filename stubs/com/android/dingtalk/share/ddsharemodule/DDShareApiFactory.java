// Stand-in for the work-chat app's share SDK, which no registry serves: sharing goes through the chat
// app, so the stand-in looks for an app that takes the share intent (action ACTION_SHARE: this package's
// name + ".SEND") and hands the message to it as intent extras (title, content, thumbUrl, url or
// imagePath); without such an app it reports the app missing and sends nothing.
package com.android.dingtalk.share.ddsharemodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public final class DDShareApiFactory {
    public static final String ACTION_SHARE = DDShareApiFactory.class.getPackage().getName() + ".SEND";

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return context.getPackageManager().queryIntentActivities(new Intent(ACTION_SHARE), 0).size() > 0;
            }

            @Override
            public boolean isDDSupportAPI() {
                return isDDAppInstalled();
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                if (req == null || req.mMediaMessage == null || !isDDAppInstalled()) {
                    return false;
                }
                DDMediaMessage message = req.mMediaMessage;
                Intent intent = new Intent(ACTION_SHARE);
                intent.putExtra("appId", appId);
                intent.putExtra("title", message.mTitle);
                intent.putExtra("content", message.mContent);
                intent.putExtra("thumbUrl", message.mThumbUrl);
                if (message.mMediaObject instanceof DDWebpageMessage) {
                    intent.putExtra("url", ((DDWebpageMessage) message.mMediaObject).mUrl);
                } else if (message.mMediaObject instanceof DDImageMessage) {
                    intent.putExtra("imagePath", ((DDImageMessage) message.mMediaObject).mImagePath);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
