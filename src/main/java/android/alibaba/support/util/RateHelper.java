/*
 * Stores and evaluates the conditions for asking users to rate the app. Each flag lives in
 * AppCacheSharedPreferences under a key made of a prefix plus the app's version code, so every app
 * version starts with fresh flags. Callers record events (dialog shown, posts, chat) and session
 * times. isMarketRateNeed reads them back to decide whether to prompt, rateApp opens the store
 * listing, and clearData removes keys of recent versions.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RateHelper {
    public static final String RATE_IS_DISPLAYED = "_rate_is_displayed`";
    public static final String RATE_OPEN_TIME = "_rate_is_open_time";
    public static final String RATE_CLOSE_TIME = "_rate_is_close_time`";
    public static final String RATE_IS_POST_RFQ = "_rate_is_post_rfq";
    public static final String RATE_IS_POST_PO = "_rate_is_post_po";
    public static final String RATE_IS_POST_INQUIRY = "_rate_is_post_inquiry";
    public static final String RATE_IS_CHAT = "_rate_is_chat";

    /**
     * Held only in memory and set by saveOpenTime. saveCloseTime pairs it with the close time, so
     * saveOpenTime must be called first in the same process, or the pair records 0.
     */
    private static long openTime;

    /**
     * Writes only while the flag for this version is still false. Once it is true, later calls,
     * including ones passing false, change nothing.
     */
    public static void saveHaveDisplayed(Context context, boolean isOpen) {
        if (!haveDisplayed(context))
            AppCacheSharedPreferences.putCacheBoolean(context,
                    RATE_IS_DISPLAYED + Integer.toString(AndroidUtil.getVerCode(context)),
                    isOpen);
    }

    public static void saveHavePostRfq(Context context, boolean isPost) {
        if (!havePostRfq(context))
            AppCacheSharedPreferences.putCacheBoolean(context,
                    RATE_IS_POST_RFQ + Integer.toString(AndroidUtil.getVerCode(context)),
                    isPost);
    }

    public static void saveHavePostPo(Context context, boolean isPost) {
        if (!havePostPo(context))
            AppCacheSharedPreferences.putCacheBoolean(context,
                    RATE_IS_POST_PO + Integer.toString(AndroidUtil.getVerCode(context)),
                    isPost);
    }

    public static void saveHavePostInquiry(Context context, boolean isPost) {
        if (!havePostInquiry(context))
            AppCacheSharedPreferences.putCacheBoolean(context,
                    RATE_IS_POST_INQUIRY + Integer.toString(AndroidUtil.getVerCode(context)),
                    isPost);
    }

    /**
     * Guarded by haveDisplayed, not haveChat, so the chat flag is written only while the rating
     * prompt has not yet been shown for this version.
     */
    public static void saveHaveChat(Context context, boolean isChat) {
        if (!haveDisplayed(context))
            AppCacheSharedPreferences.putCacheBoolean(context,
                    RATE_IS_CHAT + Integer.toString(AndroidUtil.getVerCode(context)),
                    isChat);
    }

    public static void saveOpenTime(Context context, long time) {
        openTime = time;
    }

    public static boolean haveDisplayed(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context,
                RATE_IS_DISPLAYED + Integer.toString(AndroidUtil.getVerCode(context)),
                false);
    }

    public static boolean havePostRfq(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context,
                RATE_IS_POST_RFQ + Integer.toString(AndroidUtil.getVerCode(context)),
                false);
    }

    public static boolean havePostPo(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context,
                RATE_IS_POST_PO + Integer.toString(AndroidUtil.getVerCode(context)),
                false);
    }

    public static boolean havePostInquiry(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context,
                RATE_IS_POST_INQUIRY + Integer.toString(AndroidUtil.getVerCode(context)),
                false);
    }

    public static boolean haveChat(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context,
                RATE_IS_CHAT + Integer.toString(AndroidUtil.getVerCode(context)),
                false);
    }

    /**
     * Sessions are recorded only until the prompt has been shown. Each call appends one JSON
     * object, holding the in-memory open time and the given close time, to this version's list and
     * writes the whole list back.
     */
    public static void saveCloseTime(Context context, long time) {
        if (!haveDisplayed(context)) {
            HashMap<String, Long> map = new HashMap<String, Long>();
            ArrayList<String> closetime = AppCacheSharedPreferences.getCacheArrayList(context, RATE_CLOSE_TIME + Integer.toString(AndroidUtil.getVerCode(context)));
            map.put(RATE_OPEN_TIME, openTime);
            map.put(RATE_CLOSE_TIME, time);
            JSONObject value = new JSONObject(map);
            closetime.add(value.toString());
            AppCacheSharedPreferences.putCacheArrayList(context, RATE_CLOSE_TIME + Integer.toString(AndroidUtil.getVerCode(context)), closetime);
        }
    }

    /**
     * Parses every stored JSON entry into a map keyed by RATE_OPEN_TIME and RATE_CLOSE_TIME.
     * Entries that fail to parse are logged and skipped but stay in the stored list, which is
     * written back unchanged.
     */
    public static ArrayList<HashMap<String, Long>> getTimeList(Context context) {
        ArrayList<String> arrayList_time = AppCacheSharedPreferences.getCacheArrayList(context, RATE_CLOSE_TIME + Integer.toString(AndroidUtil.getVerCode(context)));
        ArrayList<HashMap<String, Long>> timeList = new ArrayList<>();
        for (String valueJSONObject : arrayList_time) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(valueJSONObject);
                HashMap<String, Long> times = new HashMap<>();
                times.put(RATE_OPEN_TIME, jsonObject.getLong(RATE_OPEN_TIME));
                times.put(RATE_CLOSE_TIME, jsonObject.getLong(RATE_CLOSE_TIME));
                timeList.add(times);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppCacheSharedPreferences.putCacheArrayList(context, RATE_CLOSE_TIME + Integer.toString(AndroidUtil.getVerCode(context)), arrayList_time);
        return timeList;
    }

    public static void rateApp(Context context) {
        String mAddress = "market://details?id=" + context.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(mAddress));
        List<ResolveInfo> marketList = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        if (marketList.size() == 0) {
            Toast.makeText(context, R.string.setting_rate_app_no_market, Toast.LENGTH_SHORT).show();
        } else {
            try {
                context.startActivity(marketIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the default locale is simplified Chinese with country CN.
     */
    public static boolean isChineseRate() {
        Locale locale = Locale.getDefault();
        return isChinese(locale);
    }

    /**
     * Returns false once the prompt was shown for this version. Otherwise a posted PO or RFQ, or a
     * recorded chat, is enough. Failing those, it needs at least two recorded sessions lasting 60
     * seconds or more.
     */
    public static boolean isMarketRateNeed(Context context) {
        boolean need;
        if (haveDisplayed(context))
            need = false;
        else {
            if (havePostPo(context) || havePostRfq(context) || haveChat(context)) {
                need = true;
            } else {
                need = false;
                ArrayList<HashMap<String, Long>> closetime = getTimeList(context);
                int time = 0;
                for (HashMap<String, Long> value : closetime) {
                    // Times are in milliseconds, and the division is integer division. Example:
                    // open 1000 and close 61000 give 60, which counts; close 60999 gives 59, which
                    // does not.
                    if ((value.get(RATE_CLOSE_TIME) - value.get(RATE_OPEN_TIME)) / 1000 >= 60) {
                        time++;
                    }
                }
                if (time >= 2) {
                    need = true;
                }
            }
        }
        return need;
    }

    /**
     * True only when the locale's language and country both match simplified Chinese, or both
     * match traditional Chinese. A null locale gives false.
     */
    private static boolean isHaveChinese(Locale locale) {
        if ((locale == null)
                || (!((TextUtils.equals(locale.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry())) && (TextUtils
                .equals(locale.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage()))))
                && (!((TextUtils.equals(locale.getCountry(), Locale.TRADITIONAL_CHINESE.getCountry())) && (TextUtils
                .equals(locale.getLanguage(), Locale.TRADITIONAL_CHINESE.getLanguage())))))
            return false;
        return true;
    }

    /**
     * Checks both language and country, so a Chinese locale with another country gives false.
     */
    private static boolean isChinese(Locale locale) {
        if ((locale == null)
                || (!((TextUtils.equals(locale.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry())) && (TextUtils.equals(locale.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage())))))
            return false;
        return true;
    }

    public static void clearData(Context context) {
        // Runs six times with offset i. Example with version code 100: displayed flags for 99 down
        // to 94 are removed, keeping the current version's. The other keys are removed for 100
        // down to 95, including the current version's.
        for (int i = 0; i < 6; i++) {
            AppCacheSharedPreferences.removeByKey(context, RATE_IS_DISPLAYED + Integer.toString(AndroidUtil.getVerCode(context) - i - 1));
            AppCacheSharedPreferences.removeByKey(context, RATE_IS_POST_RFQ + Integer.toString(AndroidUtil.getVerCode(context) - i));
            AppCacheSharedPreferences.removeByKey(context, RATE_IS_POST_PO + Integer.toString(AndroidUtil.getVerCode(context) - i));
            AppCacheSharedPreferences.removeByKey(context, RATE_IS_CHAT + Integer.toString(AndroidUtil.getVerCode(context) - i));
            AppCacheSharedPreferences.removeByKey(context, RATE_OPEN_TIME + Integer.toString(AndroidUtil.getVerCode(context) - i));
            AppCacheSharedPreferences.removeByKey(context, RATE_CLOSE_TIME + Integer.toString(AndroidUtil.getVerCode(context) - i));
        }
    }
}
