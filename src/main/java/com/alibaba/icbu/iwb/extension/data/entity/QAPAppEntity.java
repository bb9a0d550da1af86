/*
 * Holds one app row and converts it to and from the Android database types by column name.
 * mapEntity copies the cursor's current row into a new instance, reading only the columns the
 * cursor actually contains, and toContentValues turns an instance back into column-to-value pairs
 * for writing. Both methods use one set of column names, so a column renamed in one must be
 * renamed in the other or values stop round-tripping. Between the two, callers read and change the
 * fields through plain getters and setters.
 */
package com.alibaba.icbu.iwb.extension.data.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.pnf.dex2jar5;

public final class QAPAppEntity {
    /**
     * Row id read from the _id column; mapEntity fills it, but toContentValues never writes it
     * out.
     */
    private long _id;
    private String pluginId;
    private String spaceId;
    private String name;
    private String qapJson;
    private String versionCode;
    private String versionName;
    private String url;
    private String appKey;
    /**
     * Stored as an integer in the STATUS column; when the cursor lacks that column it stays 0,
     * which cannot be told apart from a stored 0.
     */
    private int status;
    private String packageUrl;
    /**
     * Kept in the column named MD5, not PACKAGEMD5, in both mapEntity and toContentValues.
     */
    private String packageMD5;
    private String appType;
    /**
     * The BASE_ and INCR_ fields map to columns with those prefixes and follow the same read and
     * write rules as the other fields.
     */
    private String baseVersionName;
    private String baseVersionCode;
    private String basePackageMD5;
    private String incrPackageUrl;
    private String incrPackageMD5;
    private String jssdk;
    private String minVersion;

    /**
     * Reads the row the cursor currently points at and does not move the cursor, so the caller
     * must position it first, for example with moveToFirst or inside a moveToNext loop. Each
     * column is looked up by name. getColumnIndex returns -1 for a name missing from the
     * projection, and in that case the field keeps its default: null for strings, 0 for _id and
     * status.
     */
    public static QAPAppEntity mapEntity(Cursor cursor){
        int columnId = cursor.getColumnIndex("_id");
        int columnPluginId = cursor.getColumnIndex("PLUGIN_ID");
        int columnSpaceId = cursor.getColumnIndex("SPACE_ID");
        int columnName = cursor.getColumnIndex("NAME");
        int columnQAPJson = cursor.getColumnIndex("QAP_JSON");
        int columnVersionCode = cursor.getColumnIndex("VERSIONCODE");
        int columnVersionName = cursor.getColumnIndex("VERSIONNAME");
        int columMd5 = cursor.getColumnIndex("MD5");
        int columnAppKey = cursor.getColumnIndex("APPKEY");
        int columnStatus = cursor.getColumnIndex("STATUS");
        int columnPackageUrl = cursor.getColumnIndex("PACKAGEURL");
        int columnIncrPackageMD5 = cursor.getColumnIndex("INCR_PACKAGEMD5");
        int columnIncrPackageUrl = cursor.getColumnIndex("INCR_PACKAGEURL");
        int columnBaseVersionCode = cursor.getColumnIndex("BASE_VERSIONCODE");
        int columnBaseVersionName = cursor.getColumnIndex("BASE_VERSIONNAME");
        int columnBasePackageMd5 = cursor.getColumnIndex("BASE_PACKAGEMD5");
        int columnAppUrl = cursor.getColumnIndex("URL");
        int columnAppType = cursor.getColumnIndex("APP_TYPE");
        int columnJssdk = cursor.getColumnIndex("JSSDK");
        int columnMinVersion = cursor.getColumnIndex("MIN_VERSION");

        QAPAppEntity app = new QAPAppEntity();
        // With a query that selects only _id and NAME, every other index is -1, so the result has
        // those two fields set and all others null or 0.
        if (columnId != -1) {
            app._id = cursor.getLong(columnId);
        }

        if (columnSpaceId != -1) {
            app.spaceId = cursor.getString(columnSpaceId);
        }

        if (columnPluginId != -1){
            app.pluginId = cursor.getString(columnPluginId);
        }

        if(columnName != -1){
            app.name = cursor.getString(columnName);
        }

        if(columnQAPJson != -1){
            app.qapJson = cursor.getString(columnQAPJson);
        }

        if(columnVersionCode != -1) {
            app.versionCode = cursor.getString(columnVersionCode);
        }

        if(columnVersionName != -1){
            app.versionName = cursor.getString(columnVersionName);
        }

        // The MD5 column fills packageMD5, matching the key that toContentValues writes it under.
        if(columMd5 != -1) {
            app.packageMD5 = cursor.getString(columMd5);
        }

        if(columnAppKey != -1){
            app.appKey = cursor.getString(columnAppKey);
        }

        if(columnStatus != -1) {
            app.status = cursor.getInt(columnStatus);
        }

        if(columnPackageUrl != -1){
            app.packageUrl = cursor.getString(columnPackageUrl);
        }

        if(columnIncrPackageMD5 != -1) {
            app.incrPackageMD5 = cursor.getString(columnIncrPackageMD5);
        }

        if(columnIncrPackageUrl != -1){
            app.incrPackageUrl = cursor.getString(columnIncrPackageUrl);
        }

        if(columnBaseVersionCode != -1){
            app.baseVersionCode = cursor.getString(columnBaseVersionCode);
        }

        if(columnBaseVersionName != -1){
            app.baseVersionName = cursor.getString(columnBaseVersionName);
        }

        if(columnBasePackageMd5 != -1) {
            app.basePackageMD5 = cursor.getString(columnBasePackageMd5);
        }

        if(columnAppUrl != -1){
            app.url = cursor.getString(columnAppUrl);
        }

        if(columnAppType != -1){
            app.appType = cursor.getString(columnAppType);
        }

        if(columnJssdk != -1){
            app.jssdk = cursor.getString(columnJssdk);
        }


        if(columnMinVersion != -1){
            app.minVersion = cursor.getString(columnMinVersion);
        }


        return app;
    }

    /**
     * Returns null for a null entity instead of throwing, so callers must check the result. Every
     * other field is put, including null strings, which become null column values. _id is left
     * out, so changing it with set_id has no effect on what is written. Example: an entity with
     * status 2 and packageMD5 abc gives STATUS=2 and MD5=abc, and mapEntity on a row holding those
     * values gives them back.
     */
    @Nullable
    public static ContentValues toContentValues(QAPAppEntity app) {
        ContentValues contentValues = null;
        if (null == app) {
            return contentValues;
        }
        contentValues = new ContentValues();
        contentValues.put("SPACE_ID", app.getSpaceId());
        contentValues.put("PLUGIN_ID", app.getPluginId());
        contentValues.put("NAME", app.getName());
        contentValues.put("QAP_JSON", app.getQAPJson());
        contentValues.put("VERSIONCODE", app.getVersionCode());
        contentValues.put("VERSIONNAME", app.getVersionName());
        contentValues.put("APPKEY", app.getAppKey());
        // status is an int and is always written, so an entity never given a status writes 0.
        contentValues.put("STATUS", app.getStatus());
        contentValues.put("PACKAGEURL", app.getPackageUrl());
        contentValues.put("MD5", app.getPackageMD5());
        contentValues.put("INCR_PACKAGEMD5", app.getIncrPackageMD5());
        contentValues.put("INCR_PACKAGEURL", app.getIncrPackageUrl());
        contentValues.put("BASE_VERSIONCODE", app.getBaseVersionCode());
        contentValues.put("BASE_VERSIONNAME", app.getBaseVersionName());
        contentValues.put("BASE_PACKAGEMD5", app.getBasePackageMD5());
        contentValues.put("URL", app.getUrl());
        contentValues.put("APP_TYPE", app.getAppType());
        contentValues.put("JSSDK", app.getJssdk());
        contentValues.put("MIN_VERSION", app.getMinVersion());
        return contentValues;
    }

    public long get_id() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String id) {
        pluginId = id;
    }

    public String getQAPJson() {
        return qapJson;
    }

    public void setQAPJson(String qapJson) {
        this.qapJson = qapJson;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versioncode) {
        this.versionCode = versioncode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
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

    public String getPackageMD5() {
        return packageMD5;
    }

    public void setPackageMD5(String packageMD5) {
        this.packageMD5 = packageMD5;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getIncrPackageUrl() {return incrPackageUrl;}

    public void setIncrPackageUrl(String incrPackageUrl) {this.incrPackageUrl = incrPackageUrl;}

    public String getIncrPackageMD5() {return incrPackageMD5;}

    public void setIncrPackageMD5(String incrPackageMD5) {this.incrPackageMD5 = incrPackageMD5;}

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

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getJssdk() {
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    public String getBasePackageMD5() {
        return basePackageMD5;
    }

    public void setBasePackageMD5(String basePackageMD5) {
        this.basePackageMD5 = basePackageMD5;
    }

    @Override
    public String toString() {
        // Every field appears, including _id. status is quoted here even though it is an int, and
        // qapJson is printed in full, so the string can be long.
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return "QAPAppEntity{" +
                "_id=" + _id +
                ", pluginId='" + pluginId + '\'' +
                ", spaceId='" + spaceId + '\'' +
                ", name='" + name + '\'' +
                ", qapJson='" + qapJson + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", url='" + url + '\'' +
                ", appKey='" + appKey + '\'' +
                ", status='" + status + "'" +
                ", packageUrl='" + packageUrl + "'" +
                ", packageMD5='" + packageMD5 + "'" +
                ", appType='" + appType + "'" +
                ", baseVersionName='" + baseVersionName + "'" +
                ", baseVersionCode='" + baseVersionCode + "'" +
                ", basePackageMD5='" + basePackageMD5 + "'" +
                ", incrPackageUrl='" + incrPackageUrl + "'" +
                ", incrPackageMD5='" + incrPackageMD5 + "'" +
                ", jssdk='" + jssdk + "'" +
                ", minVersion='" + minVersion + "'" +
                '}';
    }
}
