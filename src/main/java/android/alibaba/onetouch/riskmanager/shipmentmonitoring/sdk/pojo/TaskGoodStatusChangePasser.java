/*
 * Carries a goods-task status change between Android components as a Parcelable, holding an action
 * string in changeStateTo plus either upload progress or a name and time, depending on the action.
 * Because the no-argument constructor is private, instances come only from the static Build*
 * methods or from a Parcel. Each Build* method creates a fresh object and sets just the fields its
 * action uses. getLevel maps the action to a number, and convert copies upload progress into a
 * TaskOptLocalSessionInfo when the action is uploading.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskGoodStatusChangePasser implements Parcelable {
    public static final String _ACTION_EXPIRED = "opt_expired";
    public static final String _ACTION_REJECT = "opt_reject";
    public static final String _ACTION_DONE = "opt_done";
    public static final String _ACTION_FORWARD = "opt_forward";
    public static final String _ACTION_UPLOADING = "opt_uploading";
    /**
     * Besides the five action strings shared with TaskFactoryStatusChangePasser, goods tasks add
     * status-changed and stash-updating.
     */
    public static final String _ACTION_STATUS_CHANGED = "opt_status_changed";
    public static final String _ACTION_STASH_UPDATING = "opt_stash_updating";
    public String taskId;
    public String changeStateTo;
    /**
     * Set only by BuildStashUpdating; the other builders leave name null and time 0.
     */
    public String name;
    public long time;
    public int uploadCount;
    public int totalCount;

    /**
     * 0 -------------------> 未知
     * 6 -------------------> 正在上传
     * 7 -------------------> 已转发
     * 8 -------------------> 已完成
     * 9 -------------------> 已拒绝
     * 10 ------------------> 状态变更
     * 11 ------------------> 已过期
     */
    public int getLevel() {
        // A null changeStateTo becomes "null" and reaches default. _ACTION_STASH_UPDATING has no
        // case, so a stash-updating passer also reports level 0.
        switch (String.valueOf(changeStateTo)) {
            case _ACTION_FORWARD:
                //已转发
                return 7;
            case _ACTION_UPLOADING:
                //正在上传
                return 6;
            case _ACTION_DONE:
                //已完成
                return 8;
            case _ACTION_REJECT:
                //已拒绝/已放弃
                return 9;
            case _ACTION_EXPIRED:
                //已经过期的
                return 11;
            case _ACTION_STATUS_CHANGED:
                //状态变更
                return 10;
            default:
                //未知
                return 0;
        }
    }

    /**
     * 转换,上传中时把进度写入会话信息
     */
    public TaskOptLocalSessionInfo convert(TaskOptLocalSessionInfo session){
        // A null session is replaced with a new one, so the result is never null; for any action
        // other than uploading the session comes back unchanged.
        if(session==null)
        {
            session=new TaskOptLocalSessionInfo();
        }
        if (_ACTION_UPLOADING.equals(changeStateTo)) {
            session.taskId = taskId;
            session.fileUploadedCount = uploadCount;
            session.fileTotalCount = totalCount;
            // This method never sets hasBeenUploaded back to false. Example: BuildUploading("t2",
            // 4, 9).convert(null) returns a new session with counts 4 and 9 and hasBeenUploaded
            // true.
            session.hasBeenUploaded=true;
        }
        return session;
    }

    /**
     * 构建状态变更
     */
    public static TaskGoodStatusChangePasser BuildStatusChanged(String taskId) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.changeStateTo = _ACTION_STATUS_CHANGED;
        return result;
    }

    /**
     * 暂存更新
     */
    public static TaskGoodStatusChangePasser BuildStashUpdating(String taskId,String taskname,long time) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.name = taskname;
        result.time = time;
        result.changeStateTo = _ACTION_STASH_UPDATING;
        return result;
    }

    /**
     * 过期
     */
    public static TaskGoodStatusChangePasser BuildExpire(String taskId) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.changeStateTo = _ACTION_EXPIRED;
        return result;
    }

    /**
     * 已经完成
     */
    public static TaskGoodStatusChangePasser BuildDone(String taskId) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.changeStateTo = _ACTION_DONE;
        return result;
    }

    /**
     * 正在上传
     */
    public static TaskGoodStatusChangePasser BuildUploading(String taskId, int uploadCount, int totalCount) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.changeStateTo = _ACTION_UPLOADING;
        result.uploadCount = uploadCount;
        result.totalCount = totalCount;
        return result;
    }

    /**
     * 拒绝
     */
    public static TaskGoodStatusChangePasser BuildReject(String taskId) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.changeStateTo = _ACTION_REJECT;
        return result;
    }

    /**
     * 构建转发
     */
    public static TaskGoodStatusChangePasser BuildForward(String taskId) {
        TaskGoodStatusChangePasser result = new TaskGoodStatusChangePasser();
        result.taskId = taskId;
        result.changeStateTo = _ACTION_FORWARD;
        return result;
    }

    public boolean isReject() {
        return _ACTION_REJECT.equals(changeStateTo);
    }

    /**
     * Private, so outside code must use the Build* factories or CREATOR; unlike the factory
     * passer, no builder here reuses an existing instance.
     */
    private TaskGoodStatusChangePasser() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field, because
        // Parcel data is read back by position.
        dest.writeString(this.taskId);
        dest.writeString(this.changeStateTo);
        dest.writeString(this.name);
        dest.writeLong(this.time);
        dest.writeInt(this.uploadCount);
        dest.writeInt(this.totalCount);
    }

    protected TaskGoodStatusChangePasser(Parcel in) {
        this.taskId = in.readString();
        this.changeStateTo = in.readString();
        this.name=in.readString();
        this.time=in.readLong();
        this.uploadCount = in.readInt();
        this.totalCount = in.readInt();
    }

    /**
     * Parcelable requires this static field; Android finds it by name to rebuild instances through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TaskGoodStatusChangePasser> CREATOR = new Parcelable.Creator<TaskGoodStatusChangePasser>() {
        @Override
        public TaskGoodStatusChangePasser createFromParcel(Parcel source) {
            return new TaskGoodStatusChangePasser(source);
        }

        @Override
        public TaskGoodStatusChangePasser[] newArray(int size) {
            return new TaskGoodStatusChangePasser[size];
        }
    };
}
