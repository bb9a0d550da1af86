/*
 * Computes digests as text: an HMAC-SHA256 of a UTF-8 string rendered in Base64, and MD5 of a
 * string or a whole file rendered as lowercase hex. The string methods turn checked crypto and
 * encoding exceptions into unchecked ones, while md5File prints errors and returns null. All hex
 * output goes through bytesToString.
 */
package com.obravex.baseutil.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * Encrypt data by key.
     *
     * @param data the data
     * @param key  the key
     * @return the string
     */
    public static String encryptByHmacSHA256(String data, String key) {
        try {
            byte[] AppSecretBytes = key.getBytes("UTF-8");
            // Key and data are both taken as UTF-8 bytes, so the same text gives the same MAC on
            // every platform.
            SecretKeySpec signingKey = new SecretKeySpec(AppSecretBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            mac.update(data.getBytes("UTF-8"));
            byte[] rawHmac = mac.doFinal();
            // NO_WRAP keeps the result on one line; a 32-byte MAC encodes to 44 Base64 characters
            // ending in one '=' pad.
            return new String(Base64.encode(rawHmac, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Unsupport UTF-8", e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No HmacSHA256 algorithm", e);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException("Invalid key", e);
        }
    }


    public static String md5(String pText) {
        try {
            // The 16-byte MD5 digest becomes a 32-character hex string.
            byte[] data = MessageDigest.getInstance("MD5").digest(pText.getBytes("UTF-8"));
            return bytesToString(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 should be supported?", e);
        }
    }

    /**
     * MD5 for file.
     */
    public static String md5File(String fileInPath) {
        return md5File(FileUtils.getFileByPath(fileInPath));
    }

    public static String md5File(File file) {
        // A null file, e.g. from an empty path in md5File(String), yields null without touching
        // disk.
        if (file == null) return null;
        FileInputStream fis = null;
        String value = null;
        try {
            fis = new FileInputStream(file);
            FileChannel fc = fis.getChannel();
            // Maps the whole file read-only and feeds it to the digest in one update; any I/O
            // failure leaves value null.
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            value = bytesToString(messageDigest.digest());
        } catch (NoSuchAlgorithmException |IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (Exception ignore) {
            }
        }
        return value;
    }

    private static String bytesToString(byte[] pData) {
        if (pData == null)
            return null;

        StringBuilder sb = new StringBuilder(2 * pData.length);

        for (byte b : pData) {
            // Masking with 0xff turns a negative byte into 0-255, e.g. -1 becomes 255 and prints
            // "ff"; values under 16 get a leading '0', so 10 prints "0a" and every byte yields
            // exactly two characters.
            int j = b & 0xff;

            if (j < 16) {
                sb.append('0');
            }

            sb.append(Integer.toHexString(j));
        }

        return sb.toString();
    }

}
