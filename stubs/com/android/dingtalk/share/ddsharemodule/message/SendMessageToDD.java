// Stand-in for the work-chat app's share SDK, which no registry serves: the request that sends a message to the share app.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
