/*
 * Reads the device locale and time zone. getSystemLocale falls back from the system configuration
 * to Locale.getDefault() and then to Locale.US. getSystemLocaleCode turns an empty country into
 * "US", and getTimeZone gives "" when there is no default zone.
 */
package android.alibaba.support.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtil {

    public static Locale getSystemLocale() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (locale == null) locale = Locale.getDefault();
        if (locale == null) locale = Locale.US;
        return locale;
    }

    public static String getSystemLocaleCode() {
        String code = getSystemLocale().getCountry();
        if (TextUtils.isEmpty(code)) code = "US";
        return code;
    }

    public static String getTimeZone() {
        String timezone = "";
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            timezone = tz.getID();
        }
        return timezone;
    }
}
