package android.alibaba.support.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一行 "名称 | 值"。
 * valueType: STRING、LONG、TIMESTAMP(值为毫秒，按 format 显示)；
 * actionType: NORMAL、STRONG(加粗)、PHONE(点击拨打)
 */
public class ListItemDesc implements Parcelable, Serializable {

    private String name;
    private String value;
    private String valueType;
    private String actionType;
    private String format;
    /**
     * 值以警示色显示
     */
    public boolean warning;

    public ListItemDesc() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.valueType);
        dest.writeString(this.actionType);
        dest.writeString(this.format);
        dest.writeByte(this.warning ? (byte) 1 : (byte) 0);
    }

    protected ListItemDesc(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.valueType = in.readString();
        this.actionType = in.readString();
        this.format = in.readString();
        this.warning = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ListItemDesc> CREATOR = new Parcelable.Creator<ListItemDesc>() {
        @Override
        public ListItemDesc createFromParcel(Parcel source) {
            return new ListItemDesc(source);
        }

        @Override
        public ListItemDesc[] newArray(int size) {
            return new ListItemDesc[size];
        }
    };
}
