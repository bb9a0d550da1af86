/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string by streaming the file
 * through a read buffer. crypt first tries an 8 KB buffer and, if that allocation throws
 * OutOfMemoryError, repeats the whole computation with a 1 KB buffer. cryptWith does the opening,
 * reading, hashing and closing. Read and missing-algorithm failures are wrapped in
 * EncryptException, while a missing file surfaces as FileNotFoundException from the stream
 * constructor.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.IEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

 /**
  * 功能：MD5加密
  */
public class MD5Entryptor implements IEncryptor {

    public static final int _BYTE_SIZE = 8192; // 8k
    public static final int _BYTE_SIZE_SMALL = 1024; // 1k


    public String crypt(File file) throws EncryptException, FileNotFoundException {
        String md5;
        try{
            // 先用8k大小的byte数组来处理，不过在部分设备上，有可能出现OOM异常
            md5 = cryptWith(file, _BYTE_SIZE);
        }catch(OutOfMemoryError e){

            // 如果出现OOM异常，再用1k大小的byte数组来处理
            md5 = cryptWith(file, _BYTE_SIZE_SMALL);
        }
        return md5;
    }

    private String cryptWith(File file, int byteSize) throws EncryptException, FileNotFoundException {
        FileInputStream in;
        in = new FileInputStream(file);
        try{
            byte[] bytes = new byte[byteSize];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int length;
            // The loop ends when read returns -1 at end of stream, so an empty file gives the
            // digest of no bytes.
            while((length = in.read(bytes)) > 0){
                messageDigest.update(bytes, 0, length);
            }
            byte[] md5sum = messageDigest.digest();

            // Signum 1 makes the digest read as a non-negative number, so toString(16) never adds
            // a minus sign.
            BigInteger bigInteger = new BigInteger(1, md5sum);
            String output = bigInteger.toString(16);
            // toString drops leading zeros, so the result is padded to 32 hex digits: a digest
            // whose first byte is 0x0f yields 31 digits and gets one '0' prepended.
            output = String.format("%32s",output).replace(' ', '0');
            return output;

        }catch(IOException e) {
            throw new EncryptException("Unable to process file for MD5",e);
        }catch(NoSuchAlgorithmException e) {
            throw new EncryptException("Unable to get MD5 algorithm ",e);
        } finally{
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
