/*
 * Builds a flag image URL from a country code, lowercased with the English locale so that "US"
 * becomes "us"; a null or empty code gives null.
 */
package android.alibaba.support.util;

import android.text.TextUtils;

import java.util.Locale;

public class CountryUtils {
    public static String getCountryFlag(String country) {
        return TextUtils.isEmpty(country) ? null : String.format("https://cdn.example/mobile/g/common/flags/1.0.0/assets/%s.png", country.toLowerCase(Locale.ENGLISH));
    }
}
