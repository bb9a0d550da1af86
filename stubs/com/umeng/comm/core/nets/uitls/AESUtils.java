// Stand-in for the community SDK, which no registry serves: the encryption of the data that a login sends.
package com.umeng.comm.core.nets.uitls;

import com.umeng.comm.core.constants.Constants;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding; the key is the MD5 of the community's app key. The text
 * is Base64 of a random 16-byte IV followed by the cipher text.
 */
public class AESUtils {

    public static String getEncryptedMap(String plain) throws AESException {
        if (plain == null) {
            throw new AESException("nothing to encrypt", null);
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(Constants.UMENG_APPKEY.getBytes("UTF-8"));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] all = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
            return java.util.Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new AESException("encryption failed", e);
        }
    }
}
