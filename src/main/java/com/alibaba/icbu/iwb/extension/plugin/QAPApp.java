/*
 * Describes one installable app package: its identity, version, full and incremental package
 * download locations with their MD5 sums, the base version an increment applies to, the app type
 * and the raw manifest JSON. The object travels between Android components as a Parcelable, and
 * the constructor must read fields in exactly the order writeToParcel writes them. The nested
 * Mapper converts it to and from the stored QAPAppEntity. The jssdk and min-version values come
 * from their own fields or, when those are empty, are read lazily out of the manifest JSON and
 * cached.
 */
package com.alibaba.icbu.iwb.extension.plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.data.EntityMapper;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;

public class QAPApp implements Parcelable {
    /**
     * Values expected in appType, which isQAPApp and isH5App compare against; OLD is grouped
     * together with H5.
     */
    public static final String APP_TYPE_OLD ="OLD";
    public static final String APP_TYPE_H5 ="H5";
    public static final String APP_TYPE_QAP ="QAP";

    public QAPApp() {
    }

    /**
     * Rebuilds an instance from a parcel. The 18 reads must match the 18 writes in writeToParcel
     * one for one and in the same order, since a parcel carries no field names and any shift would
     * put values into the wrong fields.
     */
    protected QAPApp(Parcel in, ClassLoader loader) {
        spaceId = in.readString();
        appId = in.readString();
        name = in.readString();
        qapJson = in.readString();
        versionName = in.readString();
        versionCode = in.readString();
        appKey = in.readString();
        url = in.readString();
        packageUrl = in.readString();
        packageMD5 = in.readString();
        appType = in.readString();
        basePackageMD5 = in.readString();
        baseVersionCode = in.readString();
        baseVersionName = in.readString();
        incrPackageMD5 = in.readString();
        incrPackageUrl = in.readString();
        jssdk = in.readString();
        minVersion = in.readString();
    }

    /**
     * Zero because only strings are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field as a string, nulls included. Adding a field means adding it here and in
     * the parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(qapJson);
        dest.writeString(versionName);
        dest.writeString(versionCode);
        dest.writeString(appKey);
        dest.writeString(url);
        dest.writeString(packageUrl);
        dest.writeString(packageMD5);
        dest.writeString(appType);
        dest.writeString(basePackageMD5);
        dest.writeString(baseVersionCode);
        dest.writeString(baseVersionName);
        dest.writeString(incrPackageMD5);
        dest.writeString(incrPackageUrl);
        dest.writeString(jssdk);
        dest.writeString(minVersion);
    }

    private String spaceId;
    private String appId;
    private String name;     //名称
    private String qapJson;
    private String packageMD5; //插件整包MD5
    private String versionCode; //插件版本Code
    private String versionName; //插件版本Name
    private String appKey;      //插件的AppKey
    private String url;    //H5 URI
    private String packageUrl; //插件整包下载地址
    private String incrPackageUrl; //增量包下载地址
    private String incrPackageMD5; //增量包MD5
    private String basePackageMD5;
    private String baseVersionName;
    private String baseVersionCode;
    private String appType; //app 类型：OLD表示旧版插件包，H5表示H5包，QAP表示插件化后的QAP包
    /**
     * These two may stay empty here and be filled on first read from the manifest JSON by their
     * getters.
     */
    private String jssdk;
    private String minVersion;

    /**
     * The id is stored in appId, and the Mapper copies it to and from the entity's plugin id.
     */
    public String getId() {
        return appId;
    }

    public void setId(String id) {
        appId = id;
    }

    public String getQAPJson() {
        return qapJson;
    }

    public void setQAPJson(String manifest) {
        qapJson = manifest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getPackageMD5() {
        return packageMD5;
    }

    public void setPackageMD5(String pmd5) {
        this.packageMD5 = pmd5;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String version) {
        this.versionName = version;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getIncrPackageUrl() {
        return incrPackageUrl;
    }

    public void setIncrPackageUrl(String incrPackageUrl) {
        this.incrPackageUrl = incrPackageUrl;
    }

    public String getIncrPackageMD5() {
        return incrPackageMD5;
    }

    public void setIncrPackageMD5(String incrPackageMD5) {
        this.incrPackageMD5 = incrPackageMD5;
    }

    public String getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(String baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public String getBaseVersionName() {
        return baseVersionName;
    }

    public void setBaseVersionName(String baseVersionName) {
        this.baseVersionName = baseVersionName;
    }

    public String getBasePackageMD5() {
        return basePackageMD5;
    }

    public void setBasePackageMD5(String basePackageMD5) {
        this.basePackageMD5 = basePackageMD5;
    }

    /**
     * Lets Android rebuild QAPApp instances and arrays from a parcel through the parcel
     * constructor, with ParcelableCompat passing along a class loader.
     */
    public static final Creator<QAPApp> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPApp>() {
        @Override
        public QAPApp createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPApp(in, loader);
        }

        @Override
        public QAPApp[] newArray(int size) {
            return new QAPApp[size];
        }
    });

    /**
     * Lists every field for logging, including the full manifest JSON text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QAPApp{");
        sb.append(", spaceId='").append(spaceId).append('\'');
        sb.append(", id='").append(appId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", qapJson='").append(qapJson).append('\'');
        sb.append(", versionCode='").append(versionCode).append('\'');
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", appKey='").append(appKey).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", packageUrl='").append(packageUrl).append('\'');
        sb.append(", packageMd5='").append(packageMD5).append('\'');
        sb.append(", appType='").append(appType).append('\'');
        sb.append(", baseVersionName='").append(baseVersionName).append('\'');
        sb.append(", baseVersionCode='").append(baseVersionCode).append('\'');
        sb.append(", incrPackageUrl='").append(incrPackageUrl).append('\'');
        sb.append(", incrPackageMD5='").append(incrPackageMD5).append('\'');
        sb.append(", basePackageMD5='").append(basePackageMD5).append('\'');
        sb.append(", jssdk='").append(jssdk).append('\'');
        sb.append(", minVersion='").append(minVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * True only when appType equals QAP exactly, so a null type gives false.
     */
    public boolean isQAPApp(){
        return TextUtils.equals(getAppType(), APP_TYPE_QAP);
    }

    /**
     * Treats both H5 and OLD packages as H5 apps. A null or any other type gives false, so an app
     * can be neither QAP nor H5.
     */
    public boolean isH5App(){
        return TextUtils.equals(getAppType(), APP_TYPE_H5) || TextUtils.equals(getAppType(), APP_TYPE_OLD);
    }

    /**
     * Lazy read: when minVersion is null or empty and the manifest text is present, the manifest
     * is parsed and its min_qn_android entry is cached in the field. If that key is absent, the
     * field stays null and the manifest is parsed again on each call; malformed JSON makes
     * fastjson throw here. For example, qapJson {"min_qn_android":"5.0"} with no stored value
     * returns "5.0" and keeps it.
     */
    public String getMinVersion() {
        if(TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(qapJson)){
            minVersion = JSONObject.parseObject(qapJson).getString("min_qn_android");
        }
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * Follows the same lazy pattern as getMinVersion, reading the manifest's jssdk entry and
     * caching it once found.
     */
    public String getJssdk() {
        if(TextUtils.isEmpty(jssdk) && !TextUtils.isEmpty(qapJson)){
            jssdk = JSONObject.parseObject(qapJson).getString("jssdk");
        }
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    /**
     * Converts between this Parcelable model and the QAPAppEntity storage form field by field; in
     * both directions a null input gives null.
     */
    public static class Mapper implements EntityMapper<QAPAppEntity, QAPApp> {

        /**
         * Copies stored values through the plain setters, which do no parsing, so an empty jssdk
         * or min version is filled from the manifest only when its getter is later called.
         */
        @Override
        public QAPApp fromEntity(QAPAppEntity entity) {
            QAPApp plugin = null;
            if (entity != null) {
                plugin = new QAPApp();
                plugin.setSpaceId(entity.getSpaceId());
                plugin.setId(entity.getPluginId());
                plugin.setQAPJson(entity.getQAPJson());
                plugin.setName(entity.getName());
                plugin.setPackageMD5(entity.getPackageMD5());
                plugin.setVersionCode(entity.getVersionCode());
                plugin.setVersionName(entity.getVersionName());
                plugin.setAppKey(entity.getAppKey());
                plugin.setPackageUrl(entity.getPackageUrl());
                plugin.setIncrPackageMD5(entity.getIncrPackageMD5());
                plugin.setIncrPackageUrl(entity.getIncrPackageUrl());
                plugin.setBaseVersionCode(entity.getBaseVersionCode());
                plugin.setBaseVersionName(entity.getBaseVersionName());
                plugin.setBasePackageMD5(entity.getBasePackageMD5());
                plugin.setUrl(entity.getUrl());
                plugin.setAppType(entity.getAppType());
                plugin.setJssdk(entity.getJssdk());
                plugin.setMinVersion(entity.getMinVersion());
            }
            return plugin;
        }

        /**
         * Builds a fresh storage entity from the model.
         */
        @Override
        public QAPAppEntity toEntity(QAPApp object) {
            QAPAppEntity entity = null;
            if (object != null) {
                entity = new QAPAppEntity();
                entity.setSpaceId(object.getSpaceId());
                entity.setPluginId(object.getId());
                entity.setQAPJson(object.getQAPJson());
                entity.setName(object.getName());
                entity.setPackageMD5(object.getPackageMD5());
                entity.setVersionCode(object.getVersionCode());
                entity.setVersionName(object.getVersionName());
                entity.setAppKey(object.getAppKey());
                // Status is always 0 because the model has no status field to carry.
                entity.setStatus(0);
                entity.setPackageUrl(object.getPackageUrl());
                entity.setIncrPackageMD5(object.getIncrPackageMD5());
                entity.setIncrPackageUrl(object.getIncrPackageUrl());
                entity.setBaseVersionCode(object.getBaseVersionCode());
                entity.setBaseVersionName(object.getBaseVersionName());
                entity.setBasePackageMD5(object.getBasePackageMD5());
                entity.setUrl(object.getUrl());
                entity.setAppType(object.getAppType());
                // These two go through the lazy getters, so values derived from the manifest are
                // written to the entity and also cached on the model; a malformed manifest makes
                // this conversion throw.
                entity.setJssdk(object.getJssdk());
                entity.setMinVersion(object.getMinVersion());
            }
            return entity;
        }
    }
}
