// Stand-in for the community SDK, which no registry serves: how an image view shows a loading image.
package com.umeng.comm.core.imageloader;

/**
 * Names the drawables that a view shows while its image loads and when loading fails (looked up
 * with ResFinder; a name that the application lacks shows nothing).
 */
public class ImgDisplayOption {

    public final String loadingDrawable;
    public final String failedDrawable;

    public ImgDisplayOption(String loadingDrawable, String failedDrawable) {
        this.loadingDrawable = loadingDrawable;
        this.failedDrawable = failedDrawable;
    }

    /** The option of a topic's icon: the default topic icon while loading and on failure. */
    public static ImgDisplayOption getTopicIconOption() {
        return new ImgDisplayOption("umeng_comm_default_topic_icon", "umeng_comm_default_topic_icon");
    }
}
