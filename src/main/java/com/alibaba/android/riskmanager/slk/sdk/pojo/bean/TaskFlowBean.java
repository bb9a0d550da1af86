/*
 * One entry in a task's flow history, holding a time, an action text, an ordering number and a
 * description, passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor both use the sequence long, string, int, string. A change to either one must be
 * mirrored in the other, or every later value is misread.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskFlowBean implements Parcelable {
    /**
     * json:flowTime string:操作时间 number:访问时间
     */
    private long flowTime;

    public long getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(long flowTime) {
        this.flowTime = flowTime;
    }

    /**
     * json:changeAction string:操作描述
     */
    private String changeAction;

    public String getChangeAction() {
        return changeAction;
    }

    public void setChangeAction(String changeAction) {
        this.changeAction = changeAction;
    }

    /**
     * Defaults to 0 when never set. This class stores the value but never sorts by it.
     */
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
    
    /**
     * json:flowDesc string:操作描述
     */
    private String flowDesc;

    public String getFlowDesc() {
        return flowDesc;
    }

    public void setFlowDesc(String flowDesc) {
        this.flowDesc = flowDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flowTime written here is the raw long held in the field, so no unit conversion
        // happens when it crosses the Parcel.
        dest.writeLong(this.flowTime);
        dest.writeString(this.changeAction);
        dest.writeInt(this.order);
        dest.writeString(this.flowDesc);
    }

    public TaskFlowBean() {
    }

    /**
     * Reads must follow the write order exactly. Swapping readInt and readString here, for
     * instance, would put the action's bytes into order and garble every later value.
     */
    protected TaskFlowBean(Parcel in) {
        this.flowTime = in.readLong();
        this.changeAction = in.readString();
        this.order = in.readInt();
        this.flowDesc = in.readString();
    }

    public static final Parcelable.Creator<TaskFlowBean> CREATOR = new Parcelable.Creator<TaskFlowBean>() {
        public TaskFlowBean createFromParcel(Parcel source) {
            return new TaskFlowBean(source);
        }

        public TaskFlowBean[] newArray(int size) {
            return new TaskFlowBean[size];
        }
    };
}
