// Stand-in for the login SDK, which no registry serves: the address of a country's flag picture under the flag
// base URL that the server gives with the country list.
package com.ali.user.mobile.icbu.register.util;

import android.text.TextUtils;

import java.util.Locale;

public class CountryUtils {

    public static String getCountryFlagUrl(String flagBaseUrl, String countryCode) {
        if (TextUtils.isEmpty(flagBaseUrl) || TextUtils.isEmpty(countryCode)) {
            return null;
        }
        String base = flagBaseUrl.endsWith("/") ? flagBaseUrl : flagBaseUrl + "/";
        return base + countryCode.toLowerCase(Locale.US) + ".png";
    }
}
