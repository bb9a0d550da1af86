/*
 * Holds one business line as a code and a display name, built from JSON or from plain values and
 * passed between screens as a Parcelable.
 */
package com.ali.crm.base.plugin.permission;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 业务线Model
 *
 *
 */
public class BizLineModel implements Parcelable {
    private String bizLine;//业务线

    private String bizName;//业务线名称

    public BizLineModel(String bizLine, String bizName) {
        this.bizLine = bizLine;
        this.bizName = bizName;
    }

    public BizLineModel() {
        // Both fields start as empty strings rather than null; the parcel creator uses this
        // constructor before filling the fields.
        bizLine = "";
        bizName = "";
    }

    public BizLineModel(JSONObject jsonObject) {
        // optString yields an empty string for an absent key, so a partial JSON object still gives
        // non-null fields.
        this.bizLine = jsonObject.optString("bizLine");
        this.bizName = jsonObject.optString("bizName");
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizLine);
        dest.writeString(bizName);
    }

    public static final Creator<BizLineModel> CREATOR = new Creator<BizLineModel>() {
        public BizLineModel createFromParcel(Parcel source) {
            BizLineModel bizLine = new BizLineModel();
            // Fields are read in the order writeToParcel writes them, bizLine then bizName;
            // changing one order without the other swaps the two values.
            bizLine.setBizLine(source.readString());
            bizLine.setBizName(source.readString());

            return  bizLine;
        }

        public BizLineModel[] newArray(int size) {
            return new BizLineModel[size];
        }
    };
}
