package com.alibaba.intl.android.network.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtil {

    /**
     * HMAC-SHA1 over the parts in order, as if they were one string (UTF-8).
     */
    public static byte[] hmacSha1(String[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            if (data != null) {
                for (String part : data) {
                    if (part != null) {
                        mac.update(part.getBytes(Charset.forName("UTF-8")));
                    }
                }
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA1 failed", e);
        }
    }
}
