/*
 * Turns a file on disk into a string through an IEncryptor chosen by type name. One entry point
 * always tries md5 and falls back to the simple encryptor, returning which one produced the value;
 * the other uses a caller-named type. Both check that the path is non-empty and that the file
 * exists before any encryptor runs.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.UnSupportEncryptTypeException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.EmptyEntryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.MD5Entryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.SimpleEntryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.support.minitor.AliMonitorConfig;

import java.io.File;
import java.io.FileNotFoundException;

public class FileEncryptor {

    /**
     * Returns true for every input, empty or unknown, so unknown types are rejected only later,
     * when getEncryptor yields null.
     */
    public boolean isSupport(String type) {

        if (StringUtils.isEmpty(type)) {
            return true;
        } else {
            switch (type) {
                case "md5":

                    return true;

                case "simple":

                    return true;

                default:
            }
        }

        return true;
    }

    /**
     * An empty type gives EmptyEntryptor; md5 and simple match case-insensitively, so "MD5" also
     * works; any other name returns null.
     */
    private IEncryptor getEncryptor(String type) {

        IEncryptor result = null;

        if (StringUtils.isEmpty(type)) {
            result = new EmptyEntryptor();
        } else {
            switch (type.toLowerCase()) {
                case "md5":

                    result = new MD5Entryptor();
                    break;

                case "simple":

                    result = new SimpleEntryptor();
                    break;

                default:
            }
        }

        return result;
    }


    public KeyValue<String, String> encrypt(String file) throws FileNotFoundException, EncryptException {

        if (StringUtils.isEmpty(file)) {
            throw new FileNotFoundException("file empty");
        }

        File target = new File(file);

        if (!target.exists()) {
            throw new FileNotFoundException("file not exists");
        }

        KeyValue<String,String> result;

        try {
            IEncryptor encryptor = getEncryptor("md5");
            // The key records the algorithm actually used, so callers can tell an md5 result from
            // a fallback result.
            result = new KeyValue<String,String>("md5", encryptor.crypt(target));
        } catch (Throwable e) {
            // fall back to the simple encryptor when md5 fails
            AliMonitorConfig.fileEncryptError("md5","encrypt error " + e.getMessage());
            IEncryptor encryptor = new SimpleEntryptor();
            // If the simple encryptor also fails, its exception propagates to the caller.
            result = new KeyValue<String,String>("simple", encryptor.crypt(target));
        }

        return result;
    }

    public String encrypt(String type, String file) throws UnSupportEncryptTypeException, FileNotFoundException, EncryptException {



        if (!isSupport(type)) {
            throw new UnSupportEncryptTypeException(type);
        }

        if (StringUtils.isEmpty(file)) {
            throw new FileNotFoundException("file empty");
        }

        File target = new File(file);

        if (!target.exists()) {
            throw new FileNotFoundException("file not exists");
        }

        IEncryptor encryptor = getEncryptor(type);

        // For example, type "sha1" passes isSupport, gets null here and ends in
        // UnSupportEncryptTypeException.
        if (encryptor != null) {
            return encryptor.crypt(target);
        } else {
            throw new UnSupportEncryptTypeException(type);
        }

    }
}
