// Stand-in for the work-chat app's share SDK, which no registry serves: a message to share, with its title, text, thumbnail and content.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    /** The shared content: a web page or an image. */
    public interface IMediaObject {
    }

    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public IMediaObject mMediaObject;
}
