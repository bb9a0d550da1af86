/*
 * Holds one capability row and converts it between a database cursor and ContentValues using the
 * SPACE_ID, PLUGIN_ID, PAGE_VALUE, CAPABILITY and IS_DEFAULT columns, plus _id on read. mapEntity
 * and toContentValues must use the same column names for an entity to survive a write followed by
 * a read.
 */
package com.alibaba.icbu.iwb.extension.data.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.pnf.dex2jar5;

public final class QAPCapabilityEntity {
    private long _id;
    private String spaceId;
    private String pluginId;
    private String capability;
    /**
     * Kept as an int and written as-is to IS_DEFAULT; a cursor without that column leaves it 0,
     * the same as a stored 0.
     */
    private int isDefault;
    private String pageValue;

    /**
     * Reads the cursor's current row without moving it, so the caller positions the cursor first.
     * Any column missing from the projection (index -1) is skipped, and its field keeps the
     * default null or 0. For example, a projection of only CAPABILITY yields an entity with
     * capability set, _id and isDefault 0 and the other strings null.
     */
    public static QAPCapabilityEntity mapEntity(Cursor cursor) {
        int columnId = cursor.getColumnIndex("_id");
        int columnSpaceId = cursor.getColumnIndex("SPACE_ID");
        int columnPluginId = cursor.getColumnIndex("PLUGIN_ID");
        int columnPageValue = cursor.getColumnIndex("PAGE_VALUE");
        int columnCapability = cursor.getColumnIndex("CAPABILITY");
        int coloumnIsDefault = cursor.getColumnIndex("IS_DEFAULT");

        QAPCapabilityEntity capabilityEntity = new QAPCapabilityEntity();
        if(columnId != -1) {
            capabilityEntity._id = cursor.getLong(columnId);
        }

        if(columnSpaceId != -1) {
            capabilityEntity.spaceId = cursor.getString(columnSpaceId);
        }

        if(columnPluginId != -1) {
            capabilityEntity.pluginId = cursor.getString(columnPluginId);
        }

        if(columnPageValue != -1){
            capabilityEntity.pageValue = cursor.getString(columnPageValue);
        }

        if (columnCapability != -1) {
            capabilityEntity.capability = cursor.getString(columnCapability);
        }

        if(coloumnIsDefault != -1) {
            capabilityEntity.isDefault = cursor.getInt(coloumnIsDefault);
        }

        return capabilityEntity;
    }

    /**
     * Returns null for a null argument, so callers must check the result. _id is not included, so
     * only the five data columns are written, with null strings stored as null values.
     */
    @Nullable
    public static ContentValues toContentValues(QAPCapabilityEntity capability) {
        ContentValues contentValues = null;
        if(null == capability) {
            return contentValues;
        }

        contentValues = new ContentValues();
        contentValues.put("SPACE_ID", capability.getSpaceId());
        contentValues.put("PLUGIN_ID", capability.getPluginId());
        contentValues.put("PAGE_VALUE", capability.getPageValue());
        contentValues.put("CAPABILITY", capability.getCapability());
        contentValues.put("IS_DEFAULT", capability.getIsDefault());
        return contentValues;
    }

    public long get_id() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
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

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    @Override
    public String toString() {
        // pageValue is printed under the label value, not pageValue.
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return "QAPCapabilityEntity{" +
                "_id=" + _id +
                ", spaceId='" + spaceId + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", capability='" + capability + '\'' +
                ", value='" + pageValue + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
