package com.obravex.alilang.login.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具：十六进制转换、加盐MD5签名、AES解密
 */
public class EncryptUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private EncryptUtils() {
    }

    /**
     * 字节数组转为小写十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * 十六进制字符串转为字节数组，长度为奇数或含非十六进制字符时返回null
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /**
     * 签名：UTF-8的 source 后接 salt（为空时不接）取MD5，结果为小写十六进制
     */
    public static String md5(String source, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes("UTF-8"));
            if (salt != null) {
                digest.update(salt.getBytes("UTF-8"));
            }
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    /**
     * AES(ECB, PKCS5Padding) 解密十六进制的密文，得到UTF-8文本
     *
     * @param key  16/24/32 字节的密钥
     * @param data 十六进制的密文
     */
    public static String decodeByAes(byte[] key, String data) throws Exception {
        byte[] encrypted = hexToBytes(data);
        if (encrypted == null) {
            throw new IllegalArgumentException("The cipher text is not hex");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(encrypted), "UTF-8");
    }
}
