/*
 * Holds a certificate's content string and its password; the pair counts as usable only when both
 * are non-null and non-empty.
 */
package com.obravex.alilang.login.session;

import android.text.TextUtils;

public class CertInfo implements Cloneable {
    public String password;
    public String content;

    public static boolean isValid(CertInfo certInfo) {
        return certInfo != null && !TextUtils.isEmpty(certInfo.content)
                && !TextUtils.isEmpty(certInfo.password);
    }

    @Override
    public CertInfo clone() {
        // Copies both fields into a new instance, so reassigning the copy's fields leaves the
        // original untouched.
        CertInfo clone = new CertInfo();
        clone.password = password;
        clone.content = content;
        return clone;
    }
}
