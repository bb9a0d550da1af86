/*
 * Base screen for one goods-monitoring form. It reads a task id from the intent, loads that task's
 * GoodsMixTemplate from cache on the main thread, and then reveals and configures the submit view.
 * Progress is kept as an integer in the template's form status array, at the slot returned by
 * getFormIndex, and the form is saved after each change. Uploads go through
 * MediaFileCapturedManager: mIMediaStatus supplies the files still waiting to upload, and mISubmit
 * turns the manager's callbacks into uploading, paused or completed states. Subclasses pick their
 * slot and build their form in onLoadData.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.activity.TaskMonitorFormActivity;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.base.model.MediaFileCaptureWrapperProxy;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class GoodsTaskMonitorFormActivity extends TaskMonitorFormActivity {


    /**
     * Raw task id from the "_name_task_id" extra. It is the cache key for the template and forms
     * part of the upload key.
     */
    private String mTaskId; // 任务 id

    /**
     * Reused for the submit-button label and cleared before each rebuild, so labels never
     * accumulate.
     */
    private StringBuilder mStringBuilder;

    /**
     * Built lazily on the first failure, reused afterwards, and dismissed in onCloseAllDialog.
     */
    private DialogConfirm mDialogConfirmUploadFailed;
    /**
     * Null until onLoadData runs. Most status methods dereference it through getGoodsMixTemplate,
     * so they rely on the template having loaded.
     */
    private GoodsMixTemplate mGoodsMixTemplate;

    /**
     * Snapshot refreshed only by getAllUploadCaptureModels. The progress labels count from it, so
     * before the first refresh no "(n/m)" suffix is shown.
     */
    private List<CaptureComponentModel> mAllCaptureItems; // form 所有拍照

    /**
     * Handle returned by excuteUpload. Resuming replaces it, and pausing stops and clears it.
     */
    private MediaFileCapturedManager.UploadTask mUploadTask; //上传任务

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mTaskId = getIntent().getStringExtra("_name_task_id");
        // finishActivity is requested, but the rest of this method still runs, so later steps can
        // see an empty id.
        if (TextUtils.isEmpty(mTaskId)) {
            finishActivity();
        }
    }

    @Override
    public int getIntegerOneTouchTaskId() {
        // Falls back to 0 when the id is empty or cannot be parsed; for example "12a" prints a
        // stack trace and returns 0.
        int id = 0;
        try {
            if (!TextUtils.isEmpty(mTaskId))
                id = Integer.valueOf(mTaskId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return getTrack().getPageTrackInfo();
    }

    @Override
    protected SimpleTaskMonitorContext buildTaskMonitorContext() {
        return new SimpleTaskMonitorContext(MediaCaptureTransferActivity.buildTrackTask("good", getIntent().getStringExtra("_name_task_id")));
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Kept hidden until a template arrives; onLoadData makes it visible again only for a
        // non-null template.
        getSubmitView().setVisibility(View.GONE);
        loadData();
    }

    @Override
    public String getOneTouchTaskId() {
        return mTaskId;
    }

    public GoodsMixTemplate getGoodsMixTemplate() {
        return mGoodsMixTemplate;
    }

    private void loadData() {
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate goodsMixTemplate) {
                onLoadData(goodsMixTemplate);
            }
        });
    }

    /**
     * Shows the loading dialog, reads the cached template, switches to the main thread and
     * dismisses the dialog on either result. The callback runs only on success; an error just
     * shows its message as a toast.
     */
    protected void getTemplate(final AFunc1<GoodsMixTemplate> callback) {
        showDialogLoading();
        BizGoodsMonitor.getInstance().
                getGoodsMixTemplateFromCache(mTaskId).
                compose(RxCompat.<GoodsMixTemplate>observeOnMain()).
                compose(RxCompat.<GoodsMixTemplate>doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        dismissDialogLoading();
                    }
                })).
                subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                              @Override
                              public void onNext(GoodsMixTemplate goodsMixTemplate) {
                                  callback.call(goodsMixTemplate);
                              }

                              @Override
                              public void onErrorCompat(RxCompatThrowable error) {
                                  super.onErrorCompat(error);
                                  showToastMessage(error.getMessage(), Toast.LENGTH_SHORT);
                              }
                          });

    }

    protected void onLoadData(GoodsMixTemplate $goodsMixTemplate) {
        mGoodsMixTemplate = $goodsMixTemplate;
        if (mGoodsMixTemplate != null) {
            // Feeds the stored status entry straight into setUploadSate, so reopening the screen
            // restores the last recorded state.
            setUploadSate(mGoodsMixTemplate.getFormStatus()[getFormIndex()]);
            getSubmitView().setVisibility(View.VISIBLE);
            if (getUploadSate() == _STATE_UPLOAD_COMPLETED) {
                getSubmitView().setEnabled(false);
            }
            // A submitted template disables submit even when the upload never completed.
            if (mGoodsMixTemplate.isSubmitted()) {
                getSubmitView().setEnabled(false);
            }
            showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // The back event is logged first. For a submitted template onCallSuperBackPressed is used
        // instead of the parent's onBackPressed.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemBack(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
        if (mGoodsMixTemplate != null && mGoodsMixTemplate.isSubmitted()) {
            onCallSuperBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isFormNeedLocked() {
        // Locks when the task is submitted or this slot holds 3, the value written alongside
        // _STATE_PAUSED.
        return mGoodsMixTemplate.isSubmitted() || getGoodsMixTemplate().getFormStatus()[getFormIndex()] == 3;
    }

    @Override
    protected void doSaveForm() {
        super.doSaveForm();
        // After the parent save, writes the whole template back to cache under mTaskId. This is
        // how status entries and field edits reach the next getTemplate.
        BizGoodsMonitor.getInstance().saveGoodsMixTemplateToCache(mTaskId, mGoodsMixTemplate);
    }

    protected void uploadTemplate() {
        // The upload key combines the "goods:" prefix with the task id, for example "goods:123".
        mUploadTask = MediaFileCapturedManager.getInstance(this.getApplicationContext()).excuteUpload(this, "goods:" + getOneTouchTaskId(), mIMediaStatus, mISubmit);
    }

    /**
     * Adapter the upload manager queries. isSubmited and isEmpty always return false, and
     * setSubmited and deletFromLocal do nothing.
     */
    IMediaStatus mIMediaStatus = new IMediaStatus() {

        @Override
        public boolean isSubmited() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void setSubmited() {

        }

        @Override
        public boolean isAlluploaded() {
            // Re-reads the form's capture data, so photos added since the last check are counted
            // too.
            return CaptureUtils.getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty();
        }

        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            // Wraps each capture model not yet uploaded in MediaFileCaptureWrapperProxy. The read
            // through getAllUploadCaptureModels also refreshes mAllCaptureItems, so the
            // onUpdateUploadStatus call below shows a current count.
            Queue<AMediaFile> queue = new LinkedList<>();
            List<CaptureComponentModel> nonUploadCaptureModels = getAllUploadCaptureModels();
            nonUploadCaptureModels = CaptureUtils.getNonUploadCaptureModels(nonUploadCaptureModels);
            for (CaptureComponentModel captureComponentModel : nonUploadCaptureModels) {
                queue.add(new MediaFileCaptureWrapperProxy(captureComponentModel));
            }
            onUpdateUploadStatus();
            return queue;
        }

        @Override
        public void saveLocally() throws Exception {
            onSaveForm();
        }

        @Override
        public void deletFromLocal() throws Exception {
        }
    };

    /**
     * Maps manager callbacks to screen state: overall success completes, any submit or single-file
     * error pauses and offers a retry, and size changes refresh the uploading label.
     * submitTemplate reports success without doing further work.
     */
    ISubmit mISubmit = new ISubmit() {
        @Override
        public void onSubmitSuccess() {
            onUploadCaptureItemCompleted();
        }

        @Override
        public void onSubmitFailed(Exception e) {
            // Refreshes the form views before switching to the paused state.
            mForm.postUpdate();
            onUploadCaptureItemFailed();
            if (e != null) e.printStackTrace();
        }

        @Override
        public void onSubmitPaused() {
            onUpdatePauseStatus();
        }

        @Override
        public void onUploadSuccess() {

        }

        @Override
        public void onFileUploadSizeChanged() {
            mForm.postUpdate();
            onUpdateUploadStatus();
        }

        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public boolean submitTemplate() throws Exception {
            return true;
        }

        @Override
        public void onFileProgressChanged() {
            mForm.postUpdate();
        }

        @Override
        public void onOneFileError(AMediaFile aMediaFile, UploadFileException e) {
            mForm.postUpdate();
            onUploadCaptureItemFailed();
            if (e != null) e.printStackTrace();
        }
    };

    /**
     * Marks the upload as running and writes 2 into this form's slot. The label is the
     * pause-action string plus progress: with 10 items and 3 still pending it reads "(7/10)". Then
     * the form is saved and the template's file count updated.
     */
    void onUpdateUploadStatus() {
        setUploadSate(_STATE_UPLOADING);
        if (mStringBuilder == null) {
            mStringBuilder = new StringBuilder(24);
        } else {
            mStringBuilder.setLength(0);
        }
        StringBuilder builder = mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_pause));
        if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()) {
            int total = mAllCaptureItems.size();
            int count = total - CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems).size();
            builder.append(" ").append("(").append(count).append("/").append(total).append(")");
        }
        getSubmitView().setText(builder);
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 2;
        onSaveForm();
        GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId, getTaskMonitorContext(), getGoodsMixTemplate());
    }

    /**
     * Mirrors onUpdateUploadStatus, but uses the resume-action string and writes 3, which
     * isFormNeedLocked treats as locked.
     */
    void onUpdatePauseStatus() {
        setUploadSate(_STATE_PAUSED);
        if (mStringBuilder == null) {
            mStringBuilder = new StringBuilder(24);
        } else {
            mStringBuilder.setLength(0);
        }
        StringBuilder builder = mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_resume));
        if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()) {
            int total = mAllCaptureItems.size();
            int count = total - CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems).size();
            builder.append(" ").append("(").append(count).append("/").append(total).append(")");
        }
        getSubmitView().setText(builder);
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 3;
        onSaveForm();
        GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId, getTaskMonitorContext(), getGoodsMixTemplate());
    }


    /**
     * Writes 4, disables submit and locks the form, then finishes the screen 2000 ms later through
     * mHandler.
     */
    void onUploadCaptureItemCompleted() {
        setUploadSate(_STATE_UPLOAD_COMPLETED);
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 4;
        onSaveForm();
        showToastMessage(getString(R.string.otp_task_upload_success), Toast.LENGTH_SHORT);
        getSubmitView().setText(getString(R.string.otp_task_upload_success));
        getSubmitView().setEnabled(false);
        mForm.lock();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        }, 2000);
    }

    /**
     * Any failure first falls back to the paused label and status, then offers a retry.
     */
    void onUploadCaptureItemFailed() {
        onUpdatePauseStatus();
        showUploadFailedNotice();
    }

    protected void showUploadFailedNotice() {
        // Skips the dialog while the activity is finishing, so nothing is shown on a closing
        // window.
        if (isFinishing()) {
            return;
        }
        if (mDialogConfirmUploadFailed == null) {
            DialogConfirm dialog = new DialogConfirm(this);
            dialog.setCustomTitle(getString(R.string.warning_important));
            dialog.setTextContent(getString(R.string.otp_packTemp_retry_upload_alert));
            dialog.setConfirmLabel(getString(R.string.action_shipment_capture_uploading_resume));
            dialog.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // -1 restarts the upload and -2 only saves the form; each logs its own track
                    // event.
                    switch (which) {
                        case -2:
                            onSaveForm();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmitFailedCancel(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        case -1:
                            onUploadFormCaptureItems();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmitFailedConfirm(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                    }
                }
            });
            mDialogConfirmUploadFailed = dialog;
        }
        mDialogConfirmUploadFailed.show();
    }

    protected List<CaptureComponentModel> getAllUploadCaptureModels() {
        List<CaptureComponentModel> captureComponentModels = mForm.getCaptureData();
        // Also caches the list in mAllCaptureItems, which the progress labels read.
        return mAllCaptureItems = captureComponentModels;
    }

    @Override
    protected void onLaterUploadFormCaptureItems() {
        // Only a fresh form moves to _STATE_START. That state also keeps checkFormChanged from
        // resetting the slot.
        if (getUploadSate() == _STATE_NONE) {
            setUploadSate(_STATE_START);
        }
        super.onLaterUploadFormCaptureItems();
    }

    @Override
    protected void onUploadFormCaptureItems() {
        super.onUploadFormCaptureItems();
        // Parent handling runs first; the form is then locked so captures cannot change while the
        // upload is in progress.
        mForm.lock();
        uploadTemplate();
    }

    @Override
    protected void onPauseUploadFormCaptureItems() {
        super.onPauseUploadFormCaptureItems();
        // Null when no upload has started yet; the paused label and status are applied either way.
        if (mUploadTask != null) {
            mUploadTask.setPaused();
            mUploadTask.clear();
        }
        onUpdatePauseStatus();
    }

    @Override
    protected void onResumeUploadFormCaptureItems() {
        super.onResumeUploadFormCaptureItems();
        // Starts a new task through uploadTemplate, replacing mUploadTask.
        uploadTemplate();
    }


    @Override
    protected void onCloseAllDialog() {
        super.onCloseAllDialog();
        if (mDialogConfirmUploadFailed != null) {
            mDialogConfirmUploadFailed.dismiss();
        }
    }

    /**
     * Slot 0 by default; GoodsTaskMonitorOtherActivity uses 1, so each form writes its own entry.
     */
    protected int getFormIndex() {
        return 0;
    }

    @Override
    protected boolean checkFormCompleted() {
        boolean completed;
        // Writes 1 for a complete form and 0 otherwise, saving in both cases.
        if (completed = super.checkFormCompleted()) {
            getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 1;
            onSaveForm();
        } else {
            getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 0;
            onSaveForm();
        }
        return completed;
    }

    @Override
    public void setUploadSate(int uploadSate) {
        super.setUploadSate(uploadSate);
    }

    @Override
    protected void onFormComponentViewChanged(ComponentView componentView) {
        // Any component edit resets this slot to 0 before the parent handles the change.
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 0;
        super.onFormComponentViewChanged(componentView);
    }

    @Override
    protected void checkFormChanged() {
        super.checkFormChanged();
        if (mForm != null && mForm.isChanged()) {
            // Resets to 0 only when no upload is completed, paused or just started, so those
            // statuses survive form edits.
            if (getUploadSate() != _STATE_UPLOAD_COMPLETED && getUploadSate() != _STATE_PAUSED && getUploadSate() != _STATE_START) {
                getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 0;
                onSaveForm();
            }
        }
    }

    public void showTips() {
        if (isFinishing()) {
            return;
        }
        // Shown once: the preference defaults to true and is set false after the first attempt,
        // even if showing the popup failed.
        boolean showTips = AppCacheSharedPreferences.getCacheBoolean(this, "ShipmentMonitoringCaptureActivity.TIP_SHOW", true);
        if (showTips) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mComponentContainer, false);
            // Measured up front because the offsets below need the popup's size before it is
            // shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            try {
                // Subtraction binds tighter than the shift, so x = (1080 - 400) >> 1 = 340 centres
                // a 400-wide popup on a 1080-wide container. The negative y moves the popup up by
                // its own height, aligning its bottom with the container's bottom.
                popupWindow.showAsDropDown(mComponentContainer, mComponentContainer.getWidth() - view.getMeasuredWidth() >> 1, -view.getMeasuredHeight());
            } catch (Exception e) {
                // Placement failures are reported to the monitor and swallowed, and the preference
                // is still cleared.
                AliMonitorConfig.unexceptedAction("activity_shipment_monitor_show_tips_location_error");
                e.printStackTrace();
            }
            AppCacheSharedPreferences.putCacheBoolean(this, "ShipmentMonitoringCaptureActivity.TIP_SHOW", false);
        }
    }
}
