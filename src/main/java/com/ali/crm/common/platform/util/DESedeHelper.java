package com.ali.crm.common.platform.util;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding). The key is the UTF-8 bytes of the key text, zero-padded
 * to the 24 bytes that DESede takes when shorter; the result is Base64 text.
 */
public class DESedeHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        byte[] given = key.getBytes(UTF_8);
        byte[] keyBytes = new byte[Math.max(given.length, DESedeKeySpec.DES_EDE_KEY_LEN)];
        System.arraycopy(given, 0, keyBytes, 0, given.length);
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return Base64.encode(cipher.doFinal(data.getBytes(UTF_8)));
    }
}
