// Stand-in for the login SDK, which no registry serves: masks an account for display: an email keeps the first
// two letters of its name and its domain, a phone number its first three and last four digits.
package com.ali.user.mobile.icbu.utils;

import android.text.TextUtils;

public class AccountUtil {

    public static String hideAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return account;
        }
        int at = account.indexOf('@');
        if (at >= 0) {
            String name = account.substring(0, at);
            String keep = name.length() > 2 ? name.substring(0, 2) : name.substring(0, Math.min(1, name.length()));
            return keep + "***" + account.substring(at);
        }
        if (account.length() >= 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        if (account.length() > 2) {
            return account.charAt(0) + "***" + account.charAt(account.length() - 1);
        }
        return account;
    }
}
