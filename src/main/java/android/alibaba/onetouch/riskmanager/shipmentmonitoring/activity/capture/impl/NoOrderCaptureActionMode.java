/*
 * Capture mode for creating a task without an order, backed by a local draft stash in
 * BizGoodsNoOrderMonitor. fetchTemplate prefers a stashed draft for mTaskId and otherwise uses the
 * "noOrder" server template plus an input group. It records the template's hash so onExit can tell
 * whether anything changed. saveLocally writes drafts to the stash, adopts the id the stash
 * returns and pushes it to the activity, while submitTemplate posts the task and deletes its
 * draft. Once a submit succeeds, a flag stops exit handling from saving the draft again.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.text.TextUtils;
import android.widget.Toast;

public class NoOrderCaptureActionMode extends BaseCaptureActionMode {

    /**
     * Set only by a successful submitTemplate and never cleared; onExit and
     * onExitWhenUploadingCancel check it.
     */
    private boolean mSubmitedAndSuccessed = false;

    /**
     * Computed lazily: null until the first saveLocally, then fixed to whether the stash size had
     * reached its limit at that moment.
     */
    private Boolean mStashFull = null;

    /**
     * hashCode of the template as loaded; onExit compares against it to skip auto-saving an
     * unchanged draft.
     */
    private long mTemplateOldHash = 0;

    public NoOrderCaptureActionMode(ShipmentMonitoringCaptureActivity activity,
                                       String taskId) {

        super(activity, taskId);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_new;
    }


    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {

        MediaFileCaptureTemplate mediaFileCaptureTemplate = null;

        // 先从本地查找
        if (!TextUtils.isEmpty(mTaskId)) {

            // The key of the stash entry is the stored template; the two Long values are not read
            // here.
            KeyValueDesc<MediaFileCaptureTemplate, Long, Long> od
                    = BizGoodsNoOrderMonitor.getInstance().fetchTask(mTaskId);

            if (od != null) {
                mediaFileCaptureTemplate = od.getKey();
            }
        }

        // 再尝试从网络获取
        if (mediaFileCaptureTemplate == null) {
            mediaFileCaptureTemplate = fetchFromNet();

            if (mediaFileCaptureTemplate != null) {

                // Only a server template gets the remark input group; a stashed draft is returned
                // as it was saved.
                mediaFileCaptureTemplate.stepList.add(PojoHelper.buildInputMediaGroup(activity.getString(R.string.otp_packTemp_step_remark)));
            }
        }

        // Taken after the group is appended, so the appended group alone does not count as a
        // change in onExit.
        mTemplateOldHash = mediaFileCaptureTemplate.hashCode();

        return mediaFileCaptureTemplate;
    }


    @Override
    public boolean validateNecessary() {
        // No precondition, because a new task may not have an id yet.
        return true;
    }

    @Override
    public String getTemplateType() {
        return "noOrder";
    }

    @Override
    public boolean shouldSaveInDB() {
        return false;
    }

    @Override
    public void saveLocally() throws Exception {

        if (mStashFull == null) {

            mStashFull = BizGoodsNoOrderMonitor.getInstance().reachLimited(BizGoodsNoOrderMonitor.getInstance().fetchStashSize());
        }

        // A draft that already has an id is always saved, and a new one only while the stash is
        // below its limit. For example, with no id and a full stash, nothing is saved and no
        // result is set.
        if (!TextUtils.isEmpty(mTaskId) || !mStashFull) {

            // The stash returns the id to use from now on, new on a first save, and it is copied
            // to the activity so both hold the same id.
            mTaskId = BizGoodsNoOrderMonitor.getInstance().saveNoOrderTemplate(mTaskId, getMediaFileCaptureTemplate());
            activity.setTaskId(mTaskId);

            // 保证返回时刷新
            ActivityResultHelper.setResultContinue(activity, activity.getResultIntent(), TaskGoodStatusChangePasser
                    .BuildStashUpdating(mTaskId,
                            getMediaFileCaptureTemplate().taskname,
                            System.currentTimeMillis()));
        }
    }

    @Override
    public void onExit() {

        // With an id, a draft that is unsubmitted, changed since loading and not marked isSubmit
        // is auto-saved with a toast. Without an id, the unsaved template's files are deleted
        // asynchronously.
        if (!TextUtils.isEmpty(mTaskId)) {

            if (!mSubmitedAndSuccessed) {

                if (getMediaFileCaptureTemplate() != null
                        && getMediaFileCaptureTemplate().hashCode() != mTemplateOldHash) {
                    if (getMediaFileCaptureTemplate() != null && !getMediaFileCaptureTemplate().isSubmit) {

                        try {
                            this.saveLocally();

                            activity.getToast().setText(R.string.otp_pack_autoSave_toast);
                            activity.getToast().show();

                        } catch (Exception e) {

                            e.printStackTrace();

                            activity.getToast().setText(R.string.otp_pack_draft_save_failed);
                            activity.getToast().show();
                        }
                    }
                }
            }
        } else {
            BizGoodsNoOrderMonitor.getInstance().asyncDelete(getMediaFileCaptureTemplate());
        }
    }

    @Override
    public boolean submitTemplate() {

        try {
            // A non-null result counts as success; only then is the flag set and the draft removed
            // from the stash. Exceptions are printed and leave the flag unchanged.
            Integer re = BizShipmentMonitoring.getInstance().postSubmitForNoOrderTask(activity, getMediaFileCaptureTemplate().taskname,
                    getMediaFileCaptureTemplate(), getRemark());

            if (re != null) {

                mSubmitedAndSuccessed = true;

                BizGoodsNoOrderMonitor.getInstance().asyncDelete(mTaskId, getMediaFileCaptureTemplate());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return mSubmitedAndSuccessed;
    }

    @Override
    public void onSubmitPaused() {
    }

    @Override
    public void onUploadSuccess() {
    }

    @Override
    public void onSubmitSuccess() {

        Toast.makeText(activity, R.string.message_shipment_task_create_success, Toast.LENGTH_LONG).show();

        // Sets the done result before postFinished so it reaches the caller.
        ActivityResultHelper.setResultForDone(activity, getResultIntent(), mTaskId);

        activity.postFinished();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("OneTouchNewTask", "newTaskSuccess", "", 0);
    }

    /**
     * Lets the caller replace the id; saveLocally also reassigns it from the stash.
     */
    public void setTaskId(String taskId) {

        this.mTaskId = taskId;
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        // Only a draft with no id warns while uploading; once saved, the method returns -1.
        return TextUtils.isEmpty(mTaskId) ? R.string.otp_pack_draft_exit_alert : -1;
    }

    @Override
    public int getExitWhenUploadingConfirmStringRes() {
        return R.string.otp_pack_draft_exit_confirm;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {

        // For example, with no id and a non-empty task name, this returns the draft alert. After
        // saveLocally has assigned an id, it returns -1 regardless of content.
        return TextUtils.isEmpty(mTaskId) && getMediaFileCaptureTemplate() != null &&
                (PojoHelper.hasFileStored(getMediaFileCaptureTemplate()) || PojoHelper.hasInputed(getMediaFileCaptureTemplate())
                        || !TextUtils.isEmpty(getMediaFileCaptureTemplate().taskname)) ?
                R.string.otp_pack_draft_exit_alert : -1;
    }

    @Override
    public int getExitWhenUnUploadingConfirmStringRes() {
        return R.string.otp_pack_draft_exit_confirm;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_create_failed;
    }

    @Override
    public int getExitWhenUploadingCancelStringRes() {
        return R.string.otp_pack_alert_saveDraft;
    }

    @Override
    public void onExitWhenUploadingCancel() {

        // Saves the draft on cancel unless the task was already submitted successfully.
        if (!mSubmitedAndSuccessed) {

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(activity.getPageInfo().getPageName(), "exitSaveStash", "", 0);
            activity.saveStash(true);
        }
    }

    @Override
    public void onExitWhenUnUploadingCancel() {

        // When not uploading, cancelling always saves the draft, since no submit has run.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(activity.getPageInfo().getPageName(), "exitSaveStash", "", 0);

        activity.saveStash(true);
    }

    @Override
    public int getExitWhenUnUploadingCancelStringRes() {
        return R.string.otp_pack_alert_saveDraft;
    }
}
