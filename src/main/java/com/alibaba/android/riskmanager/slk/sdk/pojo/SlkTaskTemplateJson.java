/*
 * Pairs a template id with a template JSON string and parcels the two so they can be passed
 * between Android components.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SlkTaskTemplateJson implements Parcelable {
    /**
     * 模板ID
     */
    public long taskId;

    /**
     * 工单模板json
     */
    public String subTemp;

    /**
     * Both fields stay at their defaults, 0 and null, until set.
     */
    public SlkTaskTemplateJson() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes taskId then subTemp. The Parcel constructor reads them in the same order, so the two
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeString(this.subTemp);
    }

    /**
     * A null subTemp is written and read back as null, since Parcel strings keep null.
     */
    protected SlkTaskTemplateJson(Parcel in) {
        this.taskId = in.readLong();
        this.subTemp = in.readString();
    }

    /**
     * Rebuilds instances for the framework through the protected constructor.
     */
    public static final Parcelable.Creator<SlkTaskTemplateJson> CREATOR = new Parcelable.Creator<SlkTaskTemplateJson>() {
        @Override
        public SlkTaskTemplateJson createFromParcel(Parcel source) {
            return new SlkTaskTemplateJson(source);
        }

        @Override
        public SlkTaskTemplateJson[] newArray(int size) {
            return new SlkTaskTemplateJson[size];
        }
    };
}
