/*
 * Holds one page row and converts it between a database cursor and ContentValues by column name.
 * mapEntity copies whichever of the known columns the cursor holds. toContentValues writes every
 * field except _id, so both must agree on names such as PAGE_VALUE and ACTUAL_VALUE. Unlike the
 * two other entity classes here, this class is not final and can be subclassed.
 */
package com.alibaba.icbu.iwb.extension.data.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.pnf.dex2jar5;

public class QAPPageEntity {
    private long _id;
    private String spaceId;
    private String pluginId;
    private String pageValue;
    private String actualValue;
    private String launchMode;
    /**
     * defaultPage, type and landscape are ints; absent columns leave them 0, which is
     * indistinguishable from a stored 0.
     */
    private int defaultPage;
    private int type;
    private String config;
    private int landscape;
    private String titlebar;

    /**
     * Reads the cursor's current row only, so the caller must position the cursor first. For a
     * projection of PAGE_VALUE and TYPE, columnPageurl and columnType are valid and the other nine
     * indexes are -1. The result then has pageValue and type set, _id 0, the other strings null
     * and the other ints 0.
     */
    public static QAPPageEntity mapEntity(Cursor cursor) {
        int columnId = cursor.getColumnIndex("_id");
        int columnSpaceId = cursor.getColumnIndex("SPACE_ID");
        int columnPluginId = cursor.getColumnIndex("PLUGIN_ID");
        // The PAGE_VALUE index is held in columnPageurl and fills pageValue.
        int columnPageurl = cursor.getColumnIndex("PAGE_VALUE");
        int columnActualValue = cursor.getColumnIndex("ACTUAL_VALUE");
        int columnLaunchMode = cursor.getColumnIndex("LAUNCH_MODE");
        int columnDefaultPage = cursor.getColumnIndex("DEFAULT_PAGE");
        int columnType = cursor.getColumnIndex("TYPE");
        int columnConfig = cursor.getColumnIndex("CONFIG");
        int columnLandscape = cursor.getColumnIndex("LANDSCAPE");
        int columnTitlebar = cursor.getColumnIndex("TITLEBAR");

        QAPPageEntity pageEntity = new QAPPageEntity();
        if(columnId != -1) {
            pageEntity._id = cursor.getLong(columnId);
        }

        if(columnSpaceId != -1) {
            pageEntity.spaceId = cursor.getString(columnSpaceId);
        }

        if(columnPluginId != -1) {
            pageEntity.pluginId = cursor.getString(columnPluginId);
        }

        if(columnPageurl != -1) {
            pageEntity.pageValue = cursor.getString(columnPageurl);
        }

        if(columnActualValue != -1){
            pageEntity.actualValue = cursor.getString(columnActualValue);
        }

        if(columnLaunchMode != -1) {
            pageEntity.launchMode = cursor.getString(columnLaunchMode);
        }

        if(columnDefaultPage != -1){
            pageEntity.defaultPage = cursor.getInt(columnDefaultPage);
        }

        if(columnType != -1) {
            pageEntity.type = cursor.getInt(columnType);
        }

        if(columnConfig != -1){
            pageEntity.config = cursor.getString(columnConfig);
        }

        if(columnLandscape != -1){
            pageEntity.landscape = cursor.getInt(columnLandscape);
        }

        if(columnTitlebar != -1){
            pageEntity.titlebar = cursor.getString(columnTitlebar);
        }


        return pageEntity;
    }

    /**
     * Returns null for a null page, so callers must check the result. All ten data columns are
     * put, ints directly and null strings as null values. _id is left out, so set_id does not
     * change what is written. Example: a page with type 1 and landscape 0 writes TYPE=1 and
     * LANDSCAPE=0, and mapEntity reads the same values back.
     */
    @Nullable
    public static ContentValues toContentValues(QAPPageEntity page) {
        ContentValues contentValues = null;
        if(null == page) {
            return contentValues;
        }

        contentValues = new ContentValues();
        contentValues.put("SPACE_ID", page.getSpaceId());
        contentValues.put("PLUGIN_ID", page.getPluginId());
        contentValues.put("PAGE_VALUE", page.getPageValue());
        contentValues.put("ACTUAL_VALUE", page.getActualValue());
        contentValues.put("LAUNCH_MODE", page.getLaunchMode());
        contentValues.put("DEFAULT_PAGE", page.getDefaultPage());
        contentValues.put("TYPE", page.getType());
        contentValues.put("CONFIG", page.getConfig());
        contentValues.put("LANDSCAPE", page.getLandscape());
        contentValues.put("TITLEBAR", page.getTitlebar());

        return contentValues;
    }

    public long get_id() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public void setConfig(String config){
        this.config = config;
    }

    public String getConfig(){
        return this.config;
    }

    public int getLandscape(){
        return this.landscape;
    }

    public void setLandscape(int landscape){
        this.landscape = landscape;
    }

    public String getTitlebar(){
        return this.titlebar;
    }

    public void setTitlebar(String titlebar){
        this.titlebar = titlebar;
    }

    @Override
    public String toString() {
        // pageValue is printed as value, and config and titlebar are printed without the quotes
        // used for the other strings.
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return "QAPPageEntity{" +
                "_id=" + _id +
                ", spaceId='" + spaceId + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", value='" + pageValue + '\'' +
                ", actualValue='" + actualValue + '\'' +
                ", launchMode='" + launchMode + '\'' +
                ", defaultPage=" + defaultPage +
                ", type=" + type +
                ", config=" + config +
                ", landscape=" + landscape +
                ", titlebar=" + titlebar +
                '}';
    }
}
