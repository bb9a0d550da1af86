/*
 * Maps shopping actions to Firebase event names such as "view_item", "add_to_cart" and
 * "generate_lead", and sends each through AnalyticsTrackerUtil.onAnalyticsFirebaseEvent. The
 * add-to-cart path also sends an "add_to_wishlist" event at most once per day of year, remembering
 * the last day in SharedPreferences named after the package.
 */
package android.alibaba.support.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashMap;

public class FirebaseAnalyticsUtil {

    /**
     * Preference key holding the day of year on which the add-to-wishlist event was last sent.
     */
    private static String _SHARE_KEY_AB_UV_DATE = "_SHARE_KEY_AB_UV_DATE";

    /**
     * 统计商品详情页view event
     * @param context
     * @param para
     */
    public static void onAnalyticsViewDetail(Context context, HashMap<String, String> para) {

        AnalyticsTrackerUtil.onAnalyticsFirebaseEvent("view_item", para);
    }

    /**
     * 统计搜索
     * @param context
     * @param para
     */
    public static void onAnalyticsSearch(Context context, HashMap<String, String> para) {
        AnalyticsTrackerUtil.onAnalyticsFirebaseEvent("view_search_results", para);
    }

    /**
     * 统计分类
     * @param context
     * @param para
     */
    public static void onAnalyticsCategory(Context context, HashMap<String, String> para) {
        AnalyticsTrackerUtil.onAnalyticsFirebaseEvent("view_item_list", para);
    }

    /**
     * 统计加购
     * @param context
     * @param para
     */
    public static void onAnalyticsAB(Context context, HashMap<String, String> para) {
        AnalyticsTrackerUtil.onAnalyticsFirebaseEvent("add_to_cart", para);
        // AB uv每天只能传一条
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
            Context.MODE_PRIVATE);
        // The -1 default never equals a day of year (1 to 366), so the first call on a fresh
        // install always sends.
        int lastDay = sp.getInt(_SHARE_KEY_AB_UV_DATE, -1);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Example: stored 45 and today 46, so the wishlist event is sent and 46 is saved; a second
        // call on day 46 then skips it.
        if (lastDay != today) {
            onAnalyticsABUV(context, para);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(_SHARE_KEY_AB_UV_DATE, today);
            // commit writes synchronously, so the new day is stored before the method returns.
            editor.commit();
        }
    }

    /**
     * 统计询价
     * @param context
     * @param para
     */
    public static void onAnalyticsInquiry(Context context, HashMap<String, String> para) {
        AnalyticsTrackerUtil.onAnalyticsFirebaseEvent("generate_lead", para);
    }

    /**
     * 统计加购uv，以收藏事件上报
     * @param context
     * @param para
     */
    private static void onAnalyticsABUV(Context context, HashMap<String, String> para) {
        AnalyticsTrackerUtil.onAnalyticsFirebaseEvent("add_to_wishlist", para);
    }

}
