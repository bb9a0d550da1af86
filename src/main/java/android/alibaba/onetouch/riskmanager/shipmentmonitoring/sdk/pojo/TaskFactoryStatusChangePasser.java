/*
 * Carries one task's status change between Android components as a Parcelable, holding an action
 * string in changeStateTo plus upload progress, an appointment time and completion flags where the
 * action needs them. Each static Build* method reuses the passed instance when its taskId matches,
 * or else starts a new one, and then sets the state and the fields that belong to it. getLevel
 * maps the action string to a numeric level. convert turns the uploading and wait-submit states
 * into a TemplateFactoryUploadingSession. writeToParcel and the Parcel constructor must write and
 * read the fields in the same order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskFactoryStatusChangePasser implements Parcelable {
    /**
     * Action strings stored in changeStateTo; getLevel gives each of these nine its own level, and
     * any other value, including null, gives level 0.
     */
    public static final String _ACTION_NOT_FOUND = "opt_not_found";
    public static final String _ACTION_EXPIRED = "opt_expired";
    public static final String _ACTION_CANCELED = "opt_canceled";
    public static final String _ACTION_REJECT = "opt_reject";
    public static final String _ACTION_DONE = "opt_done";
    public static final String _ACTION_FORWARD = "opt_forward";
    public static final String _ACTION_UPLOADING = "opt_uploading";
    public static final String _ACTION_ORDER = "opt_order";
    public static final String _WAIT_SUBMIT = "opt_wait_submit";

    /**
     * Every Build* method compares this with the incoming taskId to decide whether the passed
     * instance can be reused.
     */
    public String taskId;
    public String changeStateTo;
    public String appointTime;
    /**
     * Upload progress, set only by BuildUploading and copied by convert in the uploading state; a
     * reused instance keeps these values after moving to another state.
     */
    public int uploadCount;
    public int totalCount;
    /**
     * Boxed so that null can survive the parcel through writeValue and readValue, unlike the
     * primitive isWaitSubmit, which is written as a byte.
     */
    public Boolean infosFinished;//null说明未知
    public Boolean medisaFinished;
    //除了wait_submit为true,其他为false
    public boolean isWaitSubmit;

    /**
     * 0 -------------------> 未知
     * 4  ------------------> 已接单
     * 5 -------------------> 上传中
     * 6  ------------------> 已转发
     * 7  ------------------> 待提交
     * 8  ------------------> 已完成
     * 9  ------------------> 已拒绝
     * 10  -----------------> 已取消
     * 11  -----------------> 已过期
     * 12  -----------------> 不存在
     */
    public int getLevel() {
        // String.valueOf turns a null changeStateTo into the text "null", so the switch never sees
        // null and such a passer falls to the default level 0 instead of throwing.
        switch (String.valueOf(changeStateTo)) {
            case _ACTION_DONE:
                //已完成
                return 8;
            case _ACTION_ORDER:
                //已接单
                return 4;
            case _ACTION_REJECT:
                //已拒绝/已放弃
                return 9;
            case _ACTION_UPLOADING:
                //上传中
                return 5;
            case _ACTION_CANCELED:
                //已取消
                return 10;
            case _ACTION_FORWARD:
                //已转发
                return 6;
            case _WAIT_SUBMIT:
                //待提交
                return 7;
            case _ACTION_EXPIRED:
                //过期
                return 11;
            case _ACTION_NOT_FOUND:
                //不存在
                return 12;
            default:
                //未知
                return 0;
        }
    }

    /**
     * 上传中或待提交时转换为上传会话信息,其他状态返回null
     */
    public TemplateFactoryUploadingSession convert() {
        // Starts as null, so any state other than uploading or wait-submit returns null and
        // callers must handle that.
        TemplateFactoryUploadingSession info = null;
        if (_ACTION_UPLOADING.equals(changeStateTo)) {
            info = new TemplateFactoryUploadingSession();
            info.taskId = taskId;
            info.fileUploadedCount = uploadCount;
            info.fileTotalCount = totalCount;
            info.infoUploaded = infosFinished;
            info.mediaUploaded = medisaFinished;
            // Copies isWaitSubmit, which is true here only if BuildWaitSubmit was earlier called
            // on this same instance, since no builder sets it back to false.
            info.isWaitUpload = isWaitSubmit;
        } else if (_WAIT_SUBMIT.equals(changeStateTo)) {
            // Waiting to submit carries no progress: only taskId is copied and isWaitUpload is
            // forced to true, leaving the session's other fields as its constructor sets them.
            info = new TemplateFactoryUploadingSession();
            info.taskId = taskId;
            info.isWaitUpload = true;
        }
        return info;
    }

    /**
     * 构建已经完成
     */
    public static TaskFactoryStatusChangePasser BuildDone(TaskFactoryStatusChangePasser result, String taskId) {
        // Reuses result only when it already belongs to taskId, so earlier fields such as
        // uploadCount or appointTime carry over; otherwise a new empty instance is used. When
        // result is non-null, a null taskId throws NullPointerException from taskId.equals.
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_DONE;
        return result;
    }

    /**
     * 构建不存在
     */
    public static TaskFactoryStatusChangePasser BuildNotFound(TaskFactoryStatusChangePasser result, String taskId) {
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_NOT_FOUND;
        return result;
    }

    /**
     * 构建已经过期
     */
    public static TaskFactoryStatusChangePasser BuildExpired(TaskFactoryStatusChangePasser result, String taskId) {
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_EXPIRED;
        return result;
    }

    /**
     * 构建已取消
     */
    public static TaskFactoryStatusChangePasser BuildCancel(TaskFactoryStatusChangePasser result, String taskId) {
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_CANCELED;
        return result;
    }

    /**
     * 构建上传,传入当前任务id
     *
     * @param result       已有的结果,用于接续
     * @param taskId       任务id
     * @param uploadCount  已上传数量
     * @param totalCount   总量
     * @param infosFinish  基础数据是否已经完成
     * @param mediasFinish 多媒体数据是否已经完成
     */
    public static TaskFactoryStatusChangePasser BuildUploading(TaskFactoryStatusChangePasser result, String taskId, int uploadCount, int totalCount, boolean infosFinish, boolean mediasFinish) {
        // Example: BuildUploading(null, "t1", 3, 10, true, false) gives a new passer with level 5,
        // and its convert() returns a session with fileUploadedCount 3 and fileTotalCount 10.
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_UPLOADING;
        result.uploadCount = uploadCount;
        result.totalCount = totalCount;
        // The primitive arguments autobox, so after this call infosFinished and medisaFinished are
        // never null.
        result.infosFinished = infosFinish;
        result.medisaFinished = mediasFinish;
        return result;
    }

    /**
     * 构建拒绝
     */
    public static TaskFactoryStatusChangePasser BuildReject(TaskFactoryStatusChangePasser result, String taskId) {
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_REJECT;
        return result;
    }

    /**
     * 构建待提交
     */
    public static TaskFactoryStatusChangePasser BuildWaitSubmit(TaskFactoryStatusChangePasser result, String taskId) {
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
            result.taskId = taskId;
        }
        // Only this builder sets isWaitSubmit and none resets it, so a reused instance later moved
        // to uploading still reports isWaitUpload true through convert.
        result.isWaitSubmit=true;
        result.taskId = taskId;
        result.changeStateTo = _WAIT_SUBMIT;
        return result;
    }

    /**
     * 构建转发
     */
    public static TaskFactoryStatusChangePasser BuildForward(TaskFactoryStatusChangePasser result, String taskId) {
        // Unlike most builders, this new-instance branch does not set taskId; the unconditional
        // assignment below sets it on both paths.
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_FORWARD;
        return result;
    }

    @Override
    public String toString() {
        // Includes every instance field, with null boxed flags printed as "null".
        return "TaskFactoryStatusChangePasser{" +
                "taskId='" + taskId + '\'' +
                ", changeStateTo='" + changeStateTo + '\'' +
                ", appointTime='" + appointTime + '\'' +
                ", uploadCount=" + uploadCount +
                ", totalCount=" + totalCount +
                ", infosFinished=" + infosFinished +
                ", medisaFinished=" + medisaFinished +
                ", isWaitSubmit=" + isWaitSubmit +
                '}';
    }

    /**
     * 构建接单
     *
     * @param date 预约时间
     */
    public static TaskFactoryStatusChangePasser BuildOrder(TaskFactoryStatusChangePasser result, String taskId, String date) {
        if (result == null || !taskId.equals(result.taskId)) {
            result = new TaskFactoryStatusChangePasser();
        }
        result.taskId = taskId;
        result.changeStateTo = _ACTION_ORDER;
        // Only this builder writes appointTime, so a reused instance keeps it through later state
        // changes.
        result.appointTime = date;
        return result;
    }

    public boolean isReject() {
        return _ACTION_REJECT.equals(changeStateTo);
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read back by position, so the field order here must match the Parcel
        // constructor exactly; a new field has to go at the same position in both.
        dest.writeString(this.taskId);
        dest.writeString(this.changeStateTo);
        dest.writeString(this.appointTime);
        dest.writeInt(this.uploadCount);
        dest.writeInt(this.totalCount);
        // writeValue records a type tag before the value, which lets a null Boolean come back as
        // null.
        dest.writeValue(this.infosFinished);
        dest.writeValue(this.medisaFinished);
        // The primitive flag travels as one byte, 1 for true and 0 for false; on reading, any
        // non-zero byte becomes true.
        dest.writeByte(this.isWaitSubmit ? (byte) 1 : (byte) 0);
    }

    public TaskFactoryStatusChangePasser() {
    }

    protected TaskFactoryStatusChangePasser(Parcel in) {
        this.taskId = in.readString();
        this.changeStateTo = in.readString();
        this.appointTime = in.readString();
        this.uploadCount = in.readInt();
        this.totalCount = in.readInt();
        this.infosFinished = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.medisaFinished = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isWaitSubmit = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static field; Android finds it by name to rebuild instances through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TaskFactoryStatusChangePasser> CREATOR = new Parcelable.Creator<TaskFactoryStatusChangePasser>() {
        @Override
        public TaskFactoryStatusChangePasser createFromParcel(Parcel source) {
            return new TaskFactoryStatusChangePasser(source);
        }

        @Override
        public TaskFactoryStatusChangePasser[] newArray(int size) {
            return new TaskFactoryStatusChangePasser[size];
        }
    };
}
