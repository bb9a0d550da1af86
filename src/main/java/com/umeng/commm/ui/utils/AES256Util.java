/*
 * Wraps the security SDK's static-data encryption component in two static helpers that encrypt or
 * decrypt a string under a named key. Each call looks the component up again through the manager
 * for the given context. If any argument, the manager or the component is null, the result is an
 * empty string.
 */
package com.umeng.commm.ui.utils;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class AES256Util
{
    public static String encrypt(Context context, String key, String content)
    {
        String encStr = "";
        if (null != context && null != key && null != content)
        {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
            if (null != sgMgr)
            {
                IStaticDataEncryptComponent comp = sgMgr.getStaticDataEncryptComp();
                if (null != comp)
                {
                    // decrypt passes the same first argument, so a change here must be made in
                    // both methods for values to round-trip.
                    encStr = comp.staticSafeEncrypt(18, key, content);
                    if (null == encStr)
                    {
                        encStr = "";
                    }
                }
            }
        }

        return encStr;
    }

    public static String decrypt(Context context, String key, String content)
    {
        String encStr = "";
        if (null != context && null != key && null != content)
        {
            // Spaces are turned into '+' before decrypting; for example, "ab cd" is decrypted as
            // "ab+cd".
            String encStrTmp = content.replace(" ", "+");
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
            if (null != sgMgr)
            {
                IStaticDataEncryptComponent comp = sgMgr.getStaticDataEncryptComp();
                if (null != comp)
                {
                    encStr = comp.staticSafeDecrypt(18, key, encStrTmp);
                    if (null == encStr)
                    {
                        // A null result returns the normalized input rather than "", unlike
                        // encrypt.
                        encStr = encStrTmp;
                    }
                }
            }
        }

        return encStr;
    }
}
