/*
 * Holds the app's fixed service settings: open API and mobile-site endpoints in HTTPS and HTTP
 * pairs, platform names, app keys, disk folder names and upload rules for images and media. Nearly
 * everything is a compile-time constant. _APP_KEY_PROXY_SET and _APP_PLATFORM are mutable statics,
 * and _APP_KEY_PROXY_SET is picked once, when the class is initialized, from
 * AppTypeHelper.isSellerAppStyle().
 */
package android.alibaba.support;

import android.alibaba.support.util.AppTypeHelper;

/**
 *
 * app open api config.
 */
public class AppApiConfig {
    public static final boolean isDebug = false; // 是否是调试版
    /**
     * The prefix ends at the goto= parameter, so callers append the target; the SSL twin differs
     * only in scheme.
     */
    public static final String QR_URL_PREFIX = "http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=";
    public static final String QR_URL_PREFIX_SSL = "https://activities.alibaba.com/alibaba/app-open-or-download.php?goto=";

    // address.
    public static final String _IMAGE_SERVER_ROOT = "http://is.alicdn.com/images/common/country/s/";
    public static final String _ALIBABA_HOST_END_STUFF = ".alibaba.com";

    /**
     * -------------------openApi SSL-------------------
     */
    public static final String _OPEN_API_ROOT_SSL = "https://gateway.alibaba.com/openapi/";
    public static final String _OPEN_API_ROOT = "http://gateway.alibaba.com/openapi/";

    public static final String _M_SITE_LOGIN_PREFIX_SSL = "https://m.alibaba.com/login.html";
    public static final String _M_SITE_LOGIN_PREFIX = "http://m.alibaba.com/login.html";

    public static final String _M_SITE__HOME_PAGE_SSL = "https://m.alibaba.com";
    public static final String _M_SITE__HOME_PAGE = "http://m.alibaba.com";

    public static final String _APP_PLATFROM_BUYER = "android";
    public static final String _APP_PLATFORM_SELLER = "android_seller";
    public static final String _APP_PLATFORM_ONE_TOUCH = "android_one_touch";
    public static final String _OCEAN_APP_HOST = "gateway.alibaba.com";
    /**
     * Private, yet its value reaches callers through _APP_KEY and through the non-seller branch of
     * _APP_KEY_PROXY_SET.
     */
    private static final int _APP_KEY_OCEAN_BUYER = 74147;
    public static final int _APP_KEY_OCEAN_SELLER = 20905;
    public static final int _APP_KEY_OCEAN_ONE_TOUCH = 170336;
    public static final int _APP_KEY = _APP_KEY_OCEAN_BUYER; // TODO Ocean App Key
    /**
     * Seller-style apps get 20905 and all others get 74147. Being non-final, it can be reassigned
     * later, and nothing here recomputes it.
     */
    public static int _APP_KEY_PROXY_SET = AppTypeHelper.isSellerAppStyle() ? _APP_KEY_OCEAN_SELLER :
            _APP_KEY_OCEAN_BUYER;
    /**
     * Built from _APP_KEY, so the path always ends with the buyer key 74147, even when
     * _APP_KEY_PROXY_SET holds the seller key.
     */
    public static final String _APP_LOCATED_COUNTRY =
            _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/getFullCountryNameByLongitudeAndLatitude/" + _APP_KEY;
    public static String _APP_PLATFORM = "android";

    public interface DiskConfig {
        String FILE_TYPE_FS2 = "attachment_temp"; // 原下载图片路径cache/attachment
        String FILE_CLOUD = "cloud_file";
        String FILE_ATM_TEMP = "atm_download_temp"; // atm合成和blendsapn 临时路径
        String TEMP = "app_temp";
        String FILE_PATCH_TYPE = "patch";
        String FILE_ATTACHMENT_DOWNLOAD_TYPE = "attachment_download_temp"; // 视频下载cache文件夹
    }

    public static class FileServer2Constants {
        public static final int FILE_TYPE_UNKNOW = 0;
        public static final int FILE_TYPE_IMAGE = 1;
        public static final int FILE_TYPE_MEDIA = 2;

        public static interface IImageFileRule {
            String[] extensions = {"jpg", "jpeg", "png", "gif"};
            String contentType = "image";
            /**
             * 1024 * 1024 = 1,048,576 bytes, computed as an int and widened to long.
             */
            long maxSize = 1024 * 1024; // 1M
            String ruleId = "rfqMediaImageRule";
            String ruleId2 = "onetouchSecurityImageUploadRule";
        }

        public static interface IMediaFileRule {
            String[] extensions = {"mp4", "amr"}; //TODO voice type need complete;
            String contentType = "default";
            /**
             * 20 * 1024 * 1024 = 20,971,520 bytes, still well inside int range before widening to
             * long.
             */
            long maxSize = 20 * 1024 * 1024; // 20M //TODO need more than voice file size;
            String ruleId = "rfqMediaRule";  //TODO voice type need complete;
        }

    }

    public static final String _OPEN_FILE_SERVER_2 = "https://kfupload.alibaba.com/mupload";
}
