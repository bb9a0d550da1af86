package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.IEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

 /**
  * 功能：简单校验（CRC32），MD5 失败时的备用方式，只用 1k 缓冲
  */
public class SimpleEntryptor implements IEncryptor {

    public static final int _BYTE_SIZE = 1024; // 1k

    /**
     * The CRC32 of the whole file as 8 lower-case hex digits, e.g. "0000abcd".
     */
    public String crypt(File file) throws EncryptException, FileNotFoundException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[_BYTE_SIZE];
            CRC32 crc32 = new CRC32();
            int length;
            while ((length = in.read(bytes)) > 0) {
                crc32.update(bytes, 0, length);
            }
            return String.format("%08x", crc32.getValue());
        } catch (IOException e) {
            throw new EncryptException("Unable to process file for CRC32", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
