// Stand-in for the community SDK, which no registry serves: its shared settings and keys.
package com.umeng.comm.core.constants;

public class Constants {

    /** Page size that every list request sends; callers raise it for a single fetch. */
    public static int COUNT = 20;

    /** App key of the community, sent inside the encrypted login data. */
    public static String UMENG_APPKEY = "";

    /** Union id of a WeChat login, sent with a WEIXIN login when set. */
    public static String WX_UID = "";

    /** Name of the style that the community screens use. */
    public static String theme = "umeng_comm_theme";

    /** Extra key of the images handed to the post screen. */
    public static final String FEED_IMAGES = "feed_images";

    /** Extra key of a topic handed to the topic screen. */
    public static final String TAG_TOPIC = "topic";

    /** Extra key of a feed id handed to the feed screen. */
    public static final String FEED_ID = "feedId";

    /** Extra key of a user handed to the user screen. */
    public static final String TAG_USER = "user";

    /** A feed's permission from this level on allows its deletion (editor, admin, owner). */
    public static final int PERMISSION_CODE_DELETE = 1;
}
