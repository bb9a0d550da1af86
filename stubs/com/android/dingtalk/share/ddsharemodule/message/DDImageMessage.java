// Stand-in for the work-chat app's share SDK, which no registry serves: an image file to share.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public String mImagePath;
}
