/*
 * Data holders for JS packages: an Item groups the package entries of one request together with
 * the combo response they came from, and Info describes one package, including its code and a
 * cache key derived from its path. JSServiceManager reads these to fill the service options and
 * passes Items on to PackageCache.
 */
package com.alibaba.aliweex.cache;

import android.text.TextUtils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public class Package {
    public static class Item {
        public String group;
        public Vector<Info> depInfos;
        /**
         * Positions in depInfos whose code is already filled in and can be used without the combo
         * response.
         */
        public Vector<Integer> cachedInfoIndex;
        public RemoteInfo remoteInfo;

        public Item() {
            depInfos = new Vector<>();
            cachedInfoIndex = new Vector<>();
            remoteInfo = new RemoteInfo();
        }
    }

    /**
     * Raw combo response for an Item and the positions it maps back to.
     */
    public static class RemoteInfo {
        public String comboJsData;
        public String depComboUrl;
        /**
         * Position n gives the depInfos slot for the n-th script in comboJsData.
         */
        public Vector<Integer>remoteInfoIndex;
        public RemoteInfo(){
            remoteInfoIndex = new Vector<>();
        }
    }

    public static class Info implements Serializable {
        public String name;
        public String relpath;
        public String path;
        public String key;//MD5 of path, used as cache key
        public String version;
        public String code;
        public String from;
        public long requestTime;

        /**
         * Field-by-field copy; the copy is a new object but shares the same string values.
         */
        public static Info cloneInstance(Info ds) {
            Info info = new Info();
            info.name = ds.name;
            info.relpath = ds.relpath;
            info.path = ds.path;
            info.key = ds.key;
            info.version = ds.version;
            info.code = ds.code;
            info.from = ds.from;
            info.requestTime = ds.requestTime;
            return info;
        }

        /**
         * Computes the key only once and stores it in key. If key is empty and path is empty too,
         * key is returned unchanged, possibly null.
         */
        public String getMD5CacheKey() {
            if (TextUtils.isEmpty(key)) {
                if (!TextUtils.isEmpty(path)) {
                    byte[] uriBytes = path.getBytes();
                    MessageDigest digest = null;
                    try {
                        digest = MessageDigest.getInstance("MD5");
                        digest.update(uriBytes);
                        byte[] hashCode = digest.digest();
                        if (hashCode != null) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b : hashCode) {
                                // Each byte becomes two lowercase hex digits, e.g. 0x0A gives "a",
                                // padded to "0a", so the key is always 32 characters long.
                                String s = Integer.toHexString(0xFF & b);
                                while (s.length() < 2) {
                                    s = "0" + s;
                                }
                                sb.append(s);
                            }
                            key = sb.toString();
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        // When MD5 is unavailable the key falls back to the decimal string of
                        // path.hashCode().
                        key = String.valueOf(path.hashCode());
                    }
                }
            }
            return key;
        }
    }
    public String pageName;
}
