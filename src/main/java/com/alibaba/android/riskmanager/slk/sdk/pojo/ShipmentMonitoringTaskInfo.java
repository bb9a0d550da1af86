/*
 * Holds one shipment monitoring task as public fields and passes it between Android components as
 * a Parcelable, while getId exposes taskId as its IStringID key. writeToParcel and the Parcel
 * constructor form a pair: every field goes out and comes back in one fixed order, so a new field
 * must be added at the same position in both. The string constants name the status and type values
 * a task may carry, but the shown code never checks status against them.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 盯货监控任务
 */

public class ShipmentMonitoringTaskInfo implements IStringID, Parcelable {

    public static final String _TASK_TYPE_SUPERVISION_PACKAGE = "SUPERVISION_PACKAGE";

    //SLK任务状态
    public static final String SLK_STATUS_WAIT_BOOKING = "WAIT_BOOKING";//待预约
    public static final String SLK_STATUS_RETURN = "RETURN";//退回
    public static final String SLK_STATUS_TODO = "WAIT_HANDLE";//待处理
    public static final String SLK_STATUS_EXPIRED = "EXPIRED";//过期
    public static final String SLK_STATUS_FAILED = "REFUSED";//不通过
    public static final String SLK_STATUS_DONE = "HANDLED";//已处理
    public static final String SLK_STATUS_CANCELED = "CANCELED";//已取消
    public static final String SLK_STATUS_UNLINKED = "UNLINKED";//未签单的货代任务
    public static final String SLK_STATUS_HAS_FORWARD = "HAS_FORWARD";//存在转派记录
    public static final String SLK_STATUS_UN_RISK_CONTROL = "UN_RISK_CONTROL";//非风控任务
    public static final String SLK_STATUS_HAS_DONE = "HAS_DONE";//已完成


    public static final String _TYPE_PACKAGE = "goodsCheck";

    public static final String _TYPE_FACTURY = "factoryCheck";


    /**
     * Lower-case status values, a separate set from the upper-case SLK_ values above; the shown
     * code maps neither set to the other.
     */
    public static final String _STATUS_WAIT_ORDER = "waitOrder";
    public static final String _STATUS_CANCELED = "canceled";
    public static final String _STATUS_EXPIRED = "expired";
    public static final String _STATUS_FAILED = "failed";
    public static final String _STATUS_TODO = "todo";
    public static final String _STATUS_UNLINKED = "unlinked";
    public static final String _STATUS_UPLOADED = "done";
    public static final String _STATUS_FORWARDED = "forwarded";

    /**
     * 任务ID
     */
    public String taskId;//key

    /**
     * Marked as a key too, but getId returns only taskId, never this value.
     */
    public String taskNumber;//key


    /**
     * 任务类型
     */

    public String taskType;

    /**
     * 货源名称
     */
    public String customerName;

    /**
     * 最晚完成时间
     */
    public long completeTimestamp;

    /**
     * 总共需要上传文件数
     */
    public int totalFileCount;

    /**
     * 已上传文件数
     */
    public int uploadedFileCount;

    /**
     * 任务状态（已完成、待处理、未通过、任务过期）
     */
    public String status;

    /**
     * 任务状态文案
     */
    public String statusName;

    public long statusTimestamp;

    /**
     * 绑定订单的订单ID
     */
    public long aliId;

    /**
     * 首次绑定的订单ID
     */
    public long originalAliId;


    /**
     * 订单号
     */
    public String orderNumber;

    /**
     * tempTaskTitle
     */
    public String title;

    public long actualCompleteTimestamp;

    /**
     * 是否旧版任务
     */

    public boolean oldFlag;

    /**
     * 是否被上传
     */
    public boolean isCaptureDone;

    /**
     * 最后一次指派的时间
     */
    public long latestAssignTime;

    /**
     * Leaves every field at its Java default (null, 0 or false) until set.
     */
    public ShipmentMonitoringTaskInfo() {

    }

    /**
     * Returns taskId as the IStringID key, which is null if taskId was never set.
     */
    @Override
    public String getId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean travels as one byte, 1 for true and 0 for false, and the Parcel constructor
     * turns any non-zero byte back into true; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.taskNumber);
        dest.writeString(this.customerName);
        dest.writeLong(this.completeTimestamp);
        dest.writeLong(this.actualCompleteTimestamp);
        dest.writeLong(this.aliId);
        dest.writeLong(this.originalAliId);
        dest.writeString(this.status);
        dest.writeString(this.statusName);
        dest.writeLong(this.statusTimestamp);
        dest.writeString(this.taskType);
        dest.writeString(this.orderNumber);
        dest.writeLong(this.latestAssignTime);
        dest.writeByte(this.isCaptureDone ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalFileCount);
        dest.writeInt(this.uploadedFileCount);
        dest.writeByte((byte) (this.oldFlag ? 1 : 0));
        dest.writeString(this.title);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; Parcel keeps no field names, so
     * reading, for example, totalFileCount before isCaptureDone would misread every value after
     * it.
     */
    protected ShipmentMonitoringTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.taskNumber = in.readString();
        this.customerName = in.readString();
        this.completeTimestamp = in.readLong();
        this.actualCompleteTimestamp = in.readLong();
        this.aliId = in.readLong();
        this.originalAliId = in.readLong();
        this.status = in.readString();
        this.statusName = in.readString();
        this.statusTimestamp = in.readLong();
        this.taskType = in.readString();
        this.orderNumber = in.readString();
        this.latestAssignTime = in.readLong();
        this.isCaptureDone = in.readByte() != 0;
        this.totalFileCount = in.readInt();
        this.uploadedFileCount = in.readInt();
        this.oldFlag = in.readByte() != 0;
        this.title = in.readString();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel; the field must keep the
     * name CREATOR for the framework to find it.
     */
    public static final Creator<ShipmentMonitoringTaskInfo> CREATOR = new Creator<ShipmentMonitoringTaskInfo>() {
        @Override
        public ShipmentMonitoringTaskInfo createFromParcel(Parcel source) {
            return new ShipmentMonitoringTaskInfo(source);
        }

        @Override
        public ShipmentMonitoringTaskInfo[] newArray(int size) {
            return new ShipmentMonitoringTaskInfo[size];
        }
    };
}
