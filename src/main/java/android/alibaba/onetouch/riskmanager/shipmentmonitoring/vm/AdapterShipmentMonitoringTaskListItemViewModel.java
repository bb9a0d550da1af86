/*
 * Holds the display state of one task-list row: public text, colour and resource fields and
 * progress values that callers fill in, plus a wrapped task record and a local session record. The
 * local record may arrive as null and is created by resetLocalTemp, which marks it uploaded and
 * stores the file counts. toString prints only some of the display fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;

import com.alibaba.android.riskmanager.slk.sdk.pojo.ShipmentMonitoringTaskInfo;
import com.pnf.dex2jar2;

public class AdapterShipmentMonitoringTaskListItemViewModel{

    public boolean showArrow;

    public CharSequence name;
    public int nameColorRes;

    public CharSequence status;
    public int statusBackRes;
    public int statusTextColorRes;

    public CharSequence desc;
    public int descColorRes;

    public CharSequence time;
    public int timeColorRes;

    public boolean showProgress;
    public int progress;

    private ShipmentMonitoringTaskInfo mInfo;
    private TaskOptLocalSessionInfo mLocalInfo;

    @Override
    public String toString() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Leaves out statusTextColorRes, timeColorRes, showProgress and progress, so two items
        // that differ only in those print the same text.
        return "AdapterShipmentMonitoringTaskListItemViewModel{" +
                "showArrow=" + showArrow +
                ", name=" + name +
                ", nameColor=" + nameColorRes +
                ", status=" + status +
                ", statusBackRes=" + statusBackRes +
                ", desc=" + desc +
                ", descColor=" + descColorRes +
                ", time=" + time +
                '}';
    }

    public ShipmentMonitoringTaskInfo getShipmentShipInfo() {
        return mInfo;
    }

    public TaskOptLocalSessionInfo getLocalInfo() {
        return mLocalInfo;
    }

    /**
     * Creates the local record if the constructor got null, then overwrites its flag and counts;
     * resetLocalTemp(3, 5) leaves hasBeenUploaded true, fileUploadedCount 3 and fileTotalCount 5,
     * and nothing checks that doneCount stays at or below wholeCount.
     */
    public void resetLocalTemp(int doneCount, int wholeCount){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(null == mLocalInfo){
            mLocalInfo = new TaskOptLocalSessionInfo();
        }
        mLocalInfo.hasBeenUploaded = true;

        mLocalInfo.fileUploadedCount = doneCount;
        mLocalInfo.fileTotalCount = wholeCount;
    }

    /**
     * Either argument may be null; a null localInfo is replaced on the first resetLocalTemp call.
     */
    public AdapterShipmentMonitoringTaskListItemViewModel(
            ShipmentMonitoringTaskInfo wrappedInfo, TaskOptLocalSessionInfo localInfo) {
        mInfo = wrappedInfo;
        mLocalInfo = localInfo;
    }

}
