/*
 * Resolves a string resource from its R.string field name by reflection, returning an empty string
 * for a null key or an unknown name.
 */
package android.alibaba.onetouch.riskmanager.util;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;

import java.lang.reflect.Field;

public class ResStringUtil {

    public static String getLocalLanguageByKey(Context context, String key) {
        if (key == null) {
            return "";
        }
        Class string = R.string.class;
        try {
            Field field = string.getField(key);
            // The field is static, so getInt ignores its argument and yields the resource id.
            return context.getString(field.getInt(key));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return "";
    }
}
