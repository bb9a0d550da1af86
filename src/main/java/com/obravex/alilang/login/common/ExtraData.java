/*
 * Reads the salt, Blowfish key, partner id and UMID file suffix once, in the constructor, from one
 * named file of the security SDK's static data store, and exposes them through plain getters.
 */
package com.obravex.alilang.login.common;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

/**
 * 用于管理分散于不同文件的appKey，安全加固
 */
class ExtraData {
    private static final String KEY_MD5SALT = "Md5Salt";
    private static final String KEY_ALILANG_MD5SALT = "AlilangMd5Salt";
    private static final String KEY_BLOWFISH = "BlowFishKey";
    private static final String KEY_PARTNERID = "PartnerId";

    /**
     * Name of the store file to read from; LoginContext chooses between a debug name and a release
     * name.
     */
    private final String mExtraFile;
    private String mMd5Salt;
    private String mBlowFishKey;
    private String mPartnerId;
    private String mUmidFileSufix;

    ExtraData(Context context, String filename) {
        mExtraFile = filename;
        // If the store throws SecException, the fields read so far keep their values and the rest
        // stay null, so every getter may return null.
        try {
            IStaticDataStoreComponent staticDataStoreComponent =
                    SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
            mMd5Salt = staticDataStoreComponent.getExtraData(KEY_ALILANG_MD5SALT, mExtraFile);
            mBlowFishKey = staticDataStoreComponent.getExtraData(KEY_BLOWFISH, mExtraFile);
            mPartnerId = staticDataStoreComponent.getExtraData(KEY_PARTNERID, mExtraFile);
            mUmidFileSufix = staticDataStoreComponent.getExtraData(KEY_MD5SALT, mExtraFile);
        } catch (SecException e) {//NOSONAR
        }
    }

    String getBlowFishKey() {
        return mBlowFishKey;
    }

    String getMd5Salt() {
        return mMd5Salt;
    }

    String getPartnerId() {
        return mPartnerId;
    }

    String getUmidFileSufix() {
        return mUmidFileSufix;
    }
}
