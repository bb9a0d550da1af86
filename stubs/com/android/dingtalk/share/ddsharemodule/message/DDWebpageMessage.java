// Stand-in for the work-chat app's share SDK, which no registry serves: a web page to share.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;
}
