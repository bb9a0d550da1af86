package android.alibaba.support.analytics.referrer;

/**
 * 安装包渠道号
 */
public class ApkChannelContants {

    /**
     * Google Play 渠道
     */
    public static final String _PLAY_CHANNEL = "play";

    /**
     * 官网下载的安装包
     */
    public static final String _WEBSITE_CHANNEL = "website";

    /**
     * 读不到渠道号时使用
     */
    public static final String _UNKNOW_CHANNEL = "unknown";
}
