/*
 * Saves the list of supported card types as one comma-joined string in the app cache preferences
 * under a single key. getSupportCardType splits that string back into an array.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class SupportCardUtil {

    private static final String _SP_HERMES_SUPPORT_CARD_TYPE_LIST = "_sp_hermes_support_card_type_list";

    public static void saveSupportCardType(Context ctx, ArrayList<String> supportedCardTypeList) {
        StringBuilder sb = new StringBuilder();
        // A null list writes nothing, so any previously stored value is kept.
        if (supportedCardTypeList != null) {
            for (String cardType : supportedCardTypeList) {
                sb.append(cardType + ",");
            }
            String supportCard = sb.toString();
            // This drops the trailing comma: ["a","b"] builds "a,b," and stores "a,b". An empty
            // list stores "", which getSupportCardType returns as null.
            if (supportCard.length() > 0) {
                supportCard = supportCard.substring(0, supportCard.length() - 1);
            }
            AppCacheSharedPreferences.putCacheString(ctx, _SP_HERMES_SUPPORT_CARD_TYPE_LIST, supportCard);
        }
    }

    public static String[] getSupportCardType(Context ctx) {
        String typeList = AppCacheSharedPreferences.getCacheString(ctx, _SP_HERMES_SUPPORT_CARD_TYPE_LIST);
        // An empty or missing stored value yields null rather than an empty array, so callers must
        // check for null.
        return TextUtils.isEmpty(typeList) ? null : typeList.split(",");
    }
}
