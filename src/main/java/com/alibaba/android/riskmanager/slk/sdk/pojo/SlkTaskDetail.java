/*
 * Carries the full detail of one task: status and sub-status, creator, handler and initial
 * handler, source business reference, booking and forward flags, term and event times, plus nested
 * contacts, detail blocks, task flow, an authenticated entity and third-party key data. getId
 * exposes id as the IStringID key, and the class is Parcelable so the whole tree, nested beans
 * included, can be passed between Android components. writeToParcel and the Parcel constructor
 * move all 38 fields in one shared order that differs from declaration order, so any new field
 * must be added at the same position in both. The constants name the status values and task type
 * codes a detail may carry.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.AuthedEntityBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ContactBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.DetailBlocksBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.TaskFlowBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ThirdPartyKeyMsg;

import java.util.List;

/**
 * Slk
 */
public class SlkTaskDetail implements IStringID, Parcelable {


    //SLK任务状态
    public static final String _STATUS_WAIT_BOOKING = "WAIT_BOOKING";//待预约
    public static final String _STATUS_RETURN = "RETURN";//退回
    public static final String _STATUS_WAIT_HANDLE = "WAIT_HANDLE";//待处理
    public static final String _STATUS_EXPIRED = "EXPIRED";//过期
    public static final String _STATUS_REFUSED = "REFUSED";//不通过
    public static final String _STATUS_HANDLED = "HANDLED";//待确认
    public static final String _STATUS_FORWARDED = "FORWARDED";//已转发
    public static final String _STATUS_RELEASED = "RELEASED";//待确认提交

    public static final String _STATUS_PASSED = "PASSED";//已通过
    public static final String _STATUS_CANCELED = "CANCELED";//已取消

    /**
     * 货代-验货
     */
    public static final String CARGO_INSPECTION = "cargo_inspection";
    /**
     * 赠险-空抽
     */
    public static final String DRAWER_CHECK_THIRDPARTY = "drawer_check_thirdparty";

    /**
     * 订单创建后的超时截止时间
     */
    public static final long _DEFAULT_EXIPRE_DAYS_AFTER_ORDER = 30 * 24;

    /**
     * isTurn and canForward start true in the no-arg constructor; the Parcel constructor
     * overwrites both with the parceled bytes, so a parceled false survives.
     */
    public boolean isTurn = true;
    public String statusName;
    public boolean canForward = true;

    public boolean canBooking;
    public boolean hasForward;
    public boolean isBooking;
    public boolean isSelfCreate;
    public String taskNumber;
    public String taskName;
    public String id;
    public String taskTypeCode;
    public String status;
    public String subStatus;
    public String subStatusName;


    public String creatorId;
    public String creatorName;

    public String handlerName;
    public String handlerId;
    public long gmtHandled;


    public String initHandlerId;
    public String initHandlerName;


    public String srcBizId;
    public String srcBizCode;
    public long taskTerm;
    public long bookingTerm;

    public long taskForwardTime;
    public long taskBookingTime;
    public long taskFinishTime;

    public long gmtModified;
    public long gmtCreate;

    public String bookingTip;
    public String forwardRemark;
    public boolean hasBtwPartForward;


    /**
     * These lists and the nested objects below may be null; they are parceled as typed lists and
     * Parcelables and come back null when written as null.
     */
    public List<ContactBean> contacts;
    public List<DetailBlocksBean> detailBlocks;
    public List<TaskFlowBean> taskFlow;
    public AuthedEntityBean authedEntity;

    public ThirdPartyKeyMsg thirdPartKeyMsgVO;

    /**
     * Leaves everything at defaults except isTurn and canForward, which start true.
     */
    public SlkTaskDetail() {
    }

    public String getTaskName() {


        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Returns id as the IStringID key; taskNumber plays no part in it.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AuthedEntityBean getAuthedEntity() {
        return authedEntity;
    }


    /**
     * Like the other getters here, hands back the stored reference, not a copy, so a caller's
     * edits change this object; null until set or parceled.
     */
    public List<TaskFlowBean> getTaskFlow() {
        return taskFlow;
    }

    public List<DetailBlocksBean> getDetailBlocks() {
        return detailBlocks;
    }

    public long getTaskBookingTime() {
        return taskBookingTime;
    }

    public long getTaskFinishTime() {
        return taskFinishTime;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte each, 1 or 0, and flags is passed on to the nested Parcelables.
     * Nested beans and list elements are written by their own writeToParcel, so a change to their
     * layout must match their own readers, not this one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gmtModified);
        dest.writeString(this.subStatusName);
        dest.writeLong(this.bookingTerm);
        dest.writeString(this.statusName);
        dest.writeString(this.srcBizId);
        dest.writeLong(this.taskTerm);
        dest.writeString(this.taskName);
        dest.writeString(this.taskNumber);
        dest.writeByte(this.isTurn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canForward ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.taskTypeCode);
        dest.writeString(this.initHandlerName);
        dest.writeString(this.srcBizCode);
        dest.writeLong(this.taskBookingTime);
        dest.writeLong(this.taskFinishTime);
        dest.writeLong(this.taskForwardTime);
        dest.writeByte(this.isBooking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canBooking ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookingTip);
        dest.writeLong(this.gmtCreate);
        dest.writeString(this.status);
        dest.writeString(this.creatorId);
        dest.writeLong(this.gmtHandled);
        dest.writeByte(this.isSelfCreate ? (byte) 1 : (byte) 0);
        dest.writeString(this.handlerName);
        dest.writeString(this.creatorName);
        dest.writeString(this.initHandlerId);
        dest.writeString(this.handlerId);
        dest.writeByte(this.hasForward ? (byte) 1 : (byte) 0);
        dest.writeString(this.subStatus);
        dest.writeParcelable(this.thirdPartKeyMsgVO, flags);
        dest.writeParcelable(this.authedEntity, flags);
        dest.writeTypedList(this.taskFlow);
        dest.writeTypedList(this.detailBlocks);
        dest.writeTypedList(this.contacts);
        dest.writeByte(this.hasBtwPartForward ? (byte) 1 : (byte) 0);
        dest.writeString(this.forwardRemark);
    }

    /**
     * Reads in the exact order writeToParcel used; Parcel stores no names, so reading, say,
     * statusName before bookingTerm would misread every later value. readParcelable gets each
     * nested type's class loader so the framework can load it, and createTypedArrayList rebuilds
     * each list through that bean's CREATOR.
     */
    protected SlkTaskDetail(Parcel in) {
        this.gmtModified = in.readLong();
        this.subStatusName = in.readString();
        this.bookingTerm = in.readLong();
        this.statusName = in.readString();
        this.srcBizId = in.readString();
        this.taskTerm = in.readLong();
        this.taskName = in.readString();
        this.taskNumber = in.readString();
        this.isTurn = in.readByte() != 0;
        this.canForward = in.readByte() != 0;
        this.id = in.readString();
        this.taskTypeCode = in.readString();
        this.initHandlerName = in.readString();
        this.srcBizCode = in.readString();
        this.taskBookingTime = in.readLong();
        this.taskFinishTime = in.readLong();
        this.taskForwardTime = in.readLong();
        this.isBooking = in.readByte() != 0;
        this.canBooking = in.readByte() != 0;
        this.bookingTip = in.readString();
        this.gmtCreate = in.readLong();
        this.status = in.readString();
        this.creatorId = in.readString();
        this.gmtHandled = in.readLong();
        this.isSelfCreate = in.readByte() != 0;
        this.handlerName = in.readString();
        this.creatorName = in.readString();
        this.initHandlerId = in.readString();
        this.handlerId = in.readString();
        this.hasForward = in.readByte() != 0;
        this.subStatus = in.readString();
        this.thirdPartKeyMsgVO = in.readParcelable(ThirdPartyKeyMsg.class.getClassLoader());
        this.authedEntity = in.readParcelable(AuthedEntityBean.class.getClassLoader());
        this.taskFlow = in.createTypedArrayList(TaskFlowBean.CREATOR);
        this.detailBlocks = in.createTypedArrayList(DetailBlocksBean.CREATOR);
        this.contacts = in.createTypedArrayList(ContactBean.CREATOR);
        this.hasBtwPartForward = in.readByte() != 0;
        this.forwardRemark = in.readString();
    }

    /**
     * Framework entry point that rebuilds a detail through the protected constructor, or makes an
     * array of the requested size with null slots.
     */
    public static final Parcelable.Creator<SlkTaskDetail> CREATOR = new Parcelable.Creator<SlkTaskDetail>() {
        @Override
        public SlkTaskDetail createFromParcel(Parcel source) {
            return new SlkTaskDetail(source);
        }

        @Override
        public SlkTaskDetail[] newArray(int size) {
            return new SlkTaskDetail[size];
        }
    };
}
