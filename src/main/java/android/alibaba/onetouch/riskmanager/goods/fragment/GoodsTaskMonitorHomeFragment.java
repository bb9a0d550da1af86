/*
 * Runs the home screen of a goods-inspection task. It shows two sections (product info and other),
 * each with completion flags and upload percentages, and lets the user open either form, upload
 * every captured media file, then submit the template. Forms are rebuilt from the cached
 * GoodsMixTemplate on load and on every resume, and each count, label and upload step reads from
 * them, so they must exist before those steps run. Control flows from doSubmitForm to
 * uploadAllFunction to MediaFileCapturedManager. The manager calls back through mIMediaStatus and
 * mISubmit, and onUploadCaptureItemCompleted then leads to onSubmitTemplate and submitTemplate.
 * The upload state kept by the base class decides what back presses and section taps do.
 */
package android.alibaba.onetouch.riskmanager.goods.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.form.Form;
import android.alibaba.onetouch.riskmanager.base.fragment.FragmentTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.base.model.MediaFileCaptureWrapperProxy;
import android.alibaba.onetouch.riskmanager.base.model.SimpleTaskMonitorSection;
import android.alibaba.onetouch.riskmanager.base.model.TaskMonitorSection;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.activity.GoodsTaskMonitorOtherActivity;
import android.alibaba.onetouch.riskmanager.goods.activity.GoodsTaskMonitorProductInfoActivity;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.track.imp.TrackGoodsTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GoodsTaskMonitorHomeFragment extends FragmentTaskMonitorHome {

    /**
     * Section titles, indexed by section order; getTaskMonitorSection loops over this array's
     * length, so every parallel array below must have at least as many entries.
     */
    public static final int[] _TITLE_RES = new int[]{
            R.string.opt_goods_title_1,
            R.string.opt_goods_title_2};

    /**
     * Section descriptions, parallel to _TITLE_RES: index 0 is the product-info section and index
     * 1 the other-info section.
     */
    public static final int[] _DESC_RES = new int[]{
            R.string.opt_goods_desc_1,
            R.string.opt_goods_desc_2};

    /**
     * Base icon for each section, parallel to _TITLE_RES.
     */
    public static final int[] _ICON_RES = new int[]{
            R.drawable.task_factory_template_info_gray,
            R.drawable.task_factory_template_photo_gray};

    /**
     * Indicator drawable used when a section is enabled, parallel to _TITLE_RES.
     */
    public static final int[] _ICON_ENABLE_RES = new int[]{
            R.drawable.shape_circle_b1_5,
            R.drawable.shape_circle_b5_6};

    /**
     * Indicator drawable used when a section is disabled; both sections share the same shape.
     */
    public static final int[] _ICON_DISABLE_RES = new int[]{
            R.drawable.shape_circle_n1_6,
            R.drawable.shape_circle_n1_6};

    /**
     * Task id read from the "_name_task_id" argument in initRuntimeEnv. It keys every cache read,
     * submit, upload task and activity result in this fragment.
     */
    private String mTaskId;

    /**
     * Confirmation dialogs are created lazily on first use and then reused, so their click
     * listeners are built only once.
     */
    private DialogConfirm mDialogConfirmBackNotice;
    private DialogConfirm mDialogConfirmBackUploadingNotice;
    private DialogConfirm mDialogConfirmBackPausedNotice;
    private DialogConfirm mDialogConfirmUploadFailed;

    /**
     * Single toast reused by toast(), so a new failure message replaces the text on screen instead
     * of queuing another toast.
     */
    private Toast mFailedToast;
    /**
     * Forms rebuilt from the cached template by buildFormInfo. getAllUploadCaptureModels and
     * updateStatus dereference both of them, so those methods need buildFormInfo to have run
     * first.
     */
    private Form mFormProductInfo, mFormOther;
    /**
     * Reused buffer for the submit button label while uploading or paused; it is cleared with
     * setLength(0) before each rebuild.
     */
    private StringBuilder mStringBuilder;
    /**
     * Handle returned by the upload manager in uploadAllFunction; onPauseUploadFormCaptureItems
     * uses it to pause and clear the running upload.
     */
    private MediaFileCapturedManager.UploadTask mUploadTask;

    /**
     * Latest combined capture list, refreshed as a side effect of getAllUploadCaptureModels and
     * read when the "(uploaded/total)" label is built.
     */
    private List<CaptureComponentModel> mAllCaptureItems;

    /**
     * Stores the task id under the same "_name_task_id" key that initRuntimeEnv and
     * getAnalyticsTrackPageEnterParams read back.
     */
    public static GoodsTaskMonitorHomeFragment newInstance(String taskId) {
        final Bundle args = new Bundle();
        args.putString("_name_task_id", taskId);
        GoodsTaskMonitorHomeFragment fragment = new GoodsTaskMonitorHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ITrackGoodsTaskMonitorHome buildTrackGoodsTaskMonitorHome() {
        return new TrackGoodsTaskMonitorHome();
    }

    /**
     * Adds the task id to the page-enter tracking map under the tracker's task-id key, but only
     * when arguments exist.
     */
    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap map = super.getAnalyticsTrackPageEnterParams();
        if (getArguments() != null) {
            map.put(getTrack().getPageTaskId(), getArguments().getString("_name_task_id"));
        }
        return map;
    }

    @Override
    protected ArrayList<TaskMonitorSection> getTaskMonitorSection() {
        ArrayList<TaskMonitorSection> result = new ArrayList<TaskMonitorSection>();
        final int LEN = _TITLE_RES.length;
        for (int i = 0; i != LEN; ++i) {
            SimpleTaskMonitorSection section = new SimpleTaskMonitorSection();
            section.setOrder(i);
            section.setSectionTitle(getString(_TITLE_RES[i]));
            section.setSectionDescription(getString(_DESC_RES[i]));
            section.setSectionDrawableRes(_ICON_RES[i]);
            section.setSectionEnableDrawableRes(_ICON_ENABLE_RES[i]);
            section.setSectionDisableDrawableRes(_ICON_DISABLE_RES[i]);
            result.add(section);
        }
        return result;
    }

    @Override
    protected SimpleTaskMonitorContext buildTaskMonitorContext() {
        return new SimpleTaskMonitorContext(MediaCaptureTransferActivity.buildTrackTask("good", mTaskId));
    }

    @Override
    protected String getTipsText() {
        return getString(R.string.otp_factoryTemp_all_default_hint);
    }

    /**
     * Always consumes the back press and decides by upload state. With no upload, it asks for
     * confirmation only when both forms exist and report completed, and otherwise leaves at once.
     * During an upload or a pause it asks first. After completion it leaves at once.
     */
    @Override
    public boolean onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                getTrack().getItemBack(),
                getTrack().getItemTaskId(),
                getIntegerOneTouchTaskId());
        switch (getUploadSate()) {
            case _STATE_NONE: {
                if (mFormProductInfo != null && mFormOther != null && mFormProductInfo.isCompleted() && mFormOther.isCompleted()) {
                    showBackNotice();
                } else {
                    onCallSuperBackPressed();
                }
                break;
            }
            case _STATE_UPLOADING: {
                showBackUploadingNotice();
                break;
            }
            case _STATE_PAUSED: {
                showBackPausedNotice();
                break;
            }
            case _STATE_UPLOAD_COMPLETED: {
                onCallSuperBackPressed();
                break;
            }
        }
        return true;
    }

    /**
     * Wrapper so the anonymous dialog listeners can reach the base class back handling, which
     * performs the actual exit.
     */
    private void onCallSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shown when both forms are filled in but nothing has been uploaded; confirming leaves the
     * screen, cancelling only records a tracking event.
     */
    private void showBackNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmBackNotice == null) {
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setCustomTitle(getString(R.string.warning_important));
                dialogConfirm.setTextContent(getString(R.string.otp_packTemp_exit_alert_uncommit));
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                onCallSuperBackPressed();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemBackConfirm(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemBackCancel(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                        }
                    }
                });
                mDialogConfirmBackNotice = dialogConfirm;
            }
            mDialogConfirmBackNotice.show();
        }
    }

    /**
     * Shown while files are uploading. Confirming pauses the upload task before leaving, so the
     * transfer is stopped rather than left running behind a closed screen.
     */
    private void showBackUploadingNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmBackUploadingNotice == null) {
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setCustomTitle(getString(R.string.warning_important));
                dialogConfirm.setTextContent(getString(R.string.otp_packTemp_exit_alert_uploading));
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                onPauseUploadFormCaptureItems();
                                onCallSuperBackPressed();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemBackUploadingConfirm(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemBackUploadingCancel(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                        }
                    }
                });
                mDialogConfirmBackUploadingNotice = dialogConfirm;
            }
            mDialogConfirmBackUploadingNotice.show();
        }
    }

    /**
     * Shown when the upload is paused. Confirming leaves directly, since the upload task is
     * already paused.
     */
    private void showBackPausedNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmBackPausedNotice == null) {
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setCustomTitle(getString(R.string.warning_important));
                dialogConfirm.setTextContent(getString(R.string.otp_packTemp_exit_alert_uncommit));
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                onCallSuperBackPressed();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemBackPausedConfirm(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemBackPausedCancel(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                        }
                    }
                });
                mDialogConfirmBackPausedNotice = dialogConfirm;
            }
            mDialogConfirmBackPausedNotice.show();
        }
    }

    @Override
    protected String getRemarkText() {
        return getString(R.string.action_shipment_task_reject);
    }


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("_name_task_id");
        }

        if (TextUtils.isEmpty(mTaskId)) {
            finishActivity();
        }
    }

    @Override
    protected String getOneTouchTaskId() {
        return mTaskId;
    }

    @Override
    protected void initBodyControl(View view) {
        super.initBodyControl(view);
        getSubmitButton().setEnabled(false);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading indicator is dismissed on either the first item or an error. A failed load
        // shows a long toast and builds no forms.
        showLoadingControl();
        BizGoodsMonitor.getInstance().getGoodsCheckMixTemplate(mTaskId)
                .compose(RxCompat.<GoodsMixTemplate>observeOnMain())
                .compose(RxCompat.<GoodsMixTemplate>doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        dismisLoadingControl();
                    }
                }))
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                    @Override
                    public void onErrorCompat(RxCompatThrowable rxCompatThrowable) {
                        super.onErrorCompat(rxCompatThrowable);
                        showToastMessage(R.string.otp_packTemp_load_failed_alert, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onNext(GoodsMixTemplate goodsMixTemplate) {
                        onLoadData(goodsMixTemplate);
                    }
                });
    }

    /**
     * A null template leaves the forms unbuilt. An already submitted template puts the screen
     * straight into the paused state and hides the remark link, so the user can resume the upload
     * instead of editing again.
     */
    void onLoadData(GoodsMixTemplate goodsMixTemplate) {
        if (goodsMixTemplate != null) {
            buildFormInfo();
            if (goodsMixTemplate.isSubmitted()) {
                onPauseUploadFormCaptureItems();
                getRemarkTextView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forms are rebuilt on every resume so progress and completion reflect edits made in the
     * product-info or other-info activities.
     */
    @Override
    public void onResume() {
        super.onResume();
        buildFormInfo();
    }

    /**
     * Reads the cached template with no loading indicator, rebuilds both forms from it through the
     * task monitor context, then refreshes section status and the submit button.
     */
    protected void buildFormInfo() {
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                mFormProductInfo = GoodsFormUtils.createProductInfoForm(getTaskMonitorContext(), t).getForm();
                mFormOther = GoodsFormUtils.createOtherInfoForm(getTaskMonitorContext(), t).getForm();
                updateStatus(t);
            }
        }, false);
    }

    /**
     * Completion comes from the template's form status counts (index 0 for product info, index 1
     * for other); any count above zero marks the section completed. Progress is the uploaded share
     * in whole percent, using integer division. For example, 3 captures with 1 not uploaded give
     * 100 - 100*1/3 = 100 - 33 = 67. A form with no captures shows 0.
     */
    private void updateStatus(GoodsMixTemplate t) {
        boolean flag1 = t.getFormStatus()[0] > 0;
        boolean flag2 = t.getFormStatus()[1] > 0;
        int p1 = 0, p2 = 0;
        ArrayList<CaptureComponentModel> result1 = mFormProductInfo.getCaptureData();
        if (result1 != null && !result1.isEmpty()) {
            final int size = result1.size();
            final int rest = CaptureUtils.getNonUploadCaptureModels(result1).size();
            p1 = 100 - 100 * rest / size;
        } else {
            p1 = 0;
        }

        ArrayList<CaptureComponentModel> result2 = mFormOther.getCaptureData();
        if (result2 != null && !result2.isEmpty()) {
            final int size = result2.size();
            final int rest = CaptureUtils.getNonUploadCaptureModels(result2).size();
            p2 = 100 - 100 * rest / size;
        } else {
            p2 = 0;
        }
        ((TaskMonitorSection) mTaskMonitorHomeAdapter.getArrayList().get(0)).setCompleted(flag1);
        ((TaskMonitorSection) mTaskMonitorHomeAdapter.getArrayList().get(1)).setCompleted(flag2);
        ((TaskMonitorSection) mTaskMonitorHomeAdapter.getArrayList().get(0)).setProgress(p1);
        ((TaskMonitorSection) mTaskMonitorHomeAdapter.getArrayList().get(1)).setProgress(p2);
        // Pushes the new section state to the list before the submit button is toggled; submit is
        // enabled only when both sections are completed.
        postUpdate();

        getSubmitButton().setEnabled(flag1 && flag2 && true);
    }

    @Override
    protected void onSaveData() {
        super.onSaveData();
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                BizGoodsMonitor.getInstance().saveGoodsMixTemplateToCache(mTaskId, t);
            }
        }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收到 拒绝验货的消息 或者 取消拒绝验货的消息
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode, data);
        if (passer != null) {
            ActivityResultHelper.setResultContinue(getActivity(), new Intent(), passer);
            if (passer.isReject()) {
                finishActivity();
            }
        }
    }

    @Override
    protected void onRemarkTextClicked() {
        super.onRemarkTextClicked();
        ShipmentMonitoringCaptureActivity.startForFailedTemplate(this, mTaskId, "HAS_ASSOCIATE");
    }

    @Override
    public int getIntegerOneTouchTaskId() {
        int result = 0;
        try {
            result = !TextUtils.isEmpty(mTaskId) ? Integer.valueOf(mTaskId) : 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        switch (getUploadSate()) {
            case _STATE_NONE:
            case _STATE_PAUSED: {
                onJumpTemplateFormPage(position);
                break;
            }
        }
    }

    /**
     * Position 0 opens the product-info form and position 1 the other-info form, each with the
     * task id as an extra. Any other position returns before startActivity.
     */
    private void onJumpTemplateFormPage(int position) {
        Intent intent = new Intent();
        intent.putExtra("_name_task_id", mTaskId);
        switch (position) {
            case 0: {
                intent.setClass(getActivity(), GoodsTaskMonitorProductInfoActivity.class);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemProductionInfo(),
                        getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                break;
            }
            case 1: {
                intent.setClass(getActivity(), GoodsTaskMonitorOtherActivity.class);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemPackageAndMore(),
                        getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                break;
            }
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Switches to the uploading state and labels the submit button with the pause action plus the
     * uploaded count. For example, 5 captures with 2 still pending give "(3/5)". The count uses
     * the last list saved by getAllUploadCaptureModels, and the cached template's file counts are
     * then refreshed.
     */
    void onUpdateUploadStatus() {
        if (isActivityAvaiable()) {
            setUploadSate(_STATE_UPLOADING);
            if (mStringBuilder == null) {
                mStringBuilder = new StringBuilder(24);
            } else {
                mStringBuilder.setLength(0);
            }
            mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_pause));
            if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()) {
                final int totalCount = mAllCaptureItems.size();
                final int rest = CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems).size();
                final int uploadedCount = totalCount - rest;
                mStringBuilder.append(" ").append("(").append(uploadedCount).append("/").append(totalCount).append(")");
            }
            getSubmitButton().setText(mStringBuilder);
            getTemplate(new AFunc1<GoodsMixTemplate>() {
                @Override
                public void call(GoodsMixTemplate t) {
                    GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId, getTaskMonitorContext(), t);
                }
            }, false);
        }
    }

    /**
     * Unlike the uploading update, the paused state and the template file-count refresh happen
     * even when the activity is gone. Only the button label, showing the resume action and the
     * same "(uploaded/total)" count, needs the activity.
     */
    void onUpdatePauseStatus() {
        setUploadSate(_STATE_PAUSED);
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId, getTaskMonitorContext(), t);
            }
        }, false);
        if (isActivityAvaiable()) {
            if (mStringBuilder == null) {
                mStringBuilder = new StringBuilder(24);
            } else {
                mStringBuilder.setLength(0);
            }
            mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_resume));
            if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()) {
                final int totalCount = mAllCaptureItems.size();
                final int rest = CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems).size();
                final int uploadedCount = totalCount - rest;
                mStringBuilder.append(" ").append("(").append(uploadedCount).append("/").append(totalCount).append(")");
            }
            getSubmitButton().setText(mStringBuilder);
        }
    }

    /**
     * Once every file is uploaded, the button shows success and the template itself is submitted;
     * the state is set first so back presses stop asking for confirmation.
     */
    void onUploadCaptureItemCompleted() {
        setUploadSate(_STATE_UPLOAD_COMPLETED);
        if (isActivityAvaiable()) {
            getSubmitButton().setText(getString(R.string.otp_task_upload_success));
            onSubmitTemplate();
        }
    }

    /**
     * Any upload failure first moves to the paused state, so the user can resume from the dialog
     * or the button, and then shows the failure dialog.
     */
    void onUploadCaptureItemFailed() {
        onUpdatePauseStatus();
        showUploadFailedNotice();
    }

    /**
     * Confirming restarts the upload through doSubmitForm, which sends only files still pending.
     * Cancelling keeps the paused state and saves the template so progress survives leaving the
     * screen.
     */
    protected void showUploadFailedNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmUploadFailed == null) {
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setCustomTitle(getString(R.string.warning_important));
                dialogConfirm.setTextContent(getString(R.string.otp_packTemp_error_alert_upload));
                dialogConfirm.setConfirmLabel(getString(R.string.action_shipment_capture_uploading_resume));
                dialogConfirm.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                doSubmitForm();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemSubmitFailedConfirm(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                onUpdatePauseStatus();
                                onSaveData();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                        getTrack().getItemSubmitFailedCancel(),
                                        getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                mDialogConfirmUploadFailed = dialogConfirm;
            }
            mDialogConfirmUploadFailed.show();
        }
    }

    @Override
    protected boolean isNeedShowNetworkUploadNotice() {
        return CaptureUtils.getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty() ? false : super.isNeedShowNetworkUploadNotice();
    }

    @Override
    protected void doSubmitForm() {
        super.doSubmitForm();
        getRemarkTextView().setVisibility(View.GONE);
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                t.setSubmitted(true);
                onSaveData();
                uploadAllFunction(t);
                setResultUploadProgress();
            }
        }, true);
    }

    @Override
    protected void onPauseUploadFormCaptureItems() {
        super.onPauseUploadFormCaptureItems();
        if (mUploadTask != null) {
            mUploadTask.setPaused();
            mUploadTask.clear();
        }
        onUpdatePauseStatus();
    }

    @Override
    protected void onResumeUploadFormCaptureItems() {
        super.onResumeUploadFormCaptureItems();
        doSubmitForm();
    }

    private void uploadAllFunction(GoodsMixTemplate t) {
        // The upload is keyed by "goods:" plus the task id and reports through mIMediaStatus for
        // its file queue and mISubmit for its outcome; the returned task is kept so it can be
        // paused.
        mUploadTask = MediaFileCapturedManager.getInstance(getActivity().getApplicationContext()).excuteUpload(getActivity(), "goods:" + mTaskId, mIMediaStatus, mISubmit);
    }

    @Override
    protected void onSubmitTemplate() {
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                submitTemplate(t);
            }
        }, false);
        setResultUploadProgress();
    }

    /**
     * Shared helper that reads the cached template for this task and runs the callback on the main
     * thread. When showProgress is true the loading indicator brackets the read and is dismissed
     * on the first item or on an error; the callback runs only on an item.
     */
    private void getTemplate(final AFunc1<GoodsMixTemplate> callback, final boolean showProgress) {
        if (showProgress) {
            showLoadingControl();
        }
        BizGoodsMonitor.getInstance().getGoodsMixTemplateFromCache(mTaskId)
                .compose(RxCompat.<GoodsMixTemplate>observeOnMain())
                .compose(RxCompat.<GoodsMixTemplate>doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        if (showProgress) {
                            dismisLoadingControl();
                        }
                    }
                }))
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                    @Override
                    public void onNext(GoodsMixTemplate t) {
                        callback.call(t);
                    }
                });
    }


    /**
     * Tells the calling activity that this task is done.
     */
    public void setResultComplete() {
        ActivityResultHelper.setResultForDone(getActivity(), new Intent(), mTaskId);
    }

    /**
     * Reads the cached template and reports its uploaded and total counts as the calling
     * activity's result, so the caller can show partial progress.
     */
    public void setResultUploadProgress() {
        BizGoodsMonitor.getInstance().getGoodsMixTemplateFromCache(mTaskId)
                .compose(RxCompat.<GoodsMixTemplate>observeOnMain())
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                    @Override
                    public void onNext(GoodsMixTemplate t) {
                        ActivityResultHelper.setResultForUploading(getActivity(), new Intent(), mTaskId, t.getUploadedCount(), t.getTotalCount());
                    }
                });
    }

    /**
     * Status source the upload manager queries during an upload; only the upload check, local save
     * and pending-file queue have behavior here.
     */
    IMediaStatus mIMediaStatus = new IMediaStatus() {

        @Override
        public boolean isEmpty() {
            return false;
        }

        // True when no capture across both forms still needs uploading.
        @Override
        public boolean isAlluploaded() {
            return CaptureUtils.getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty();
        }

        @Override
        public boolean isSubmited() {
            return false;
        }

        @Override
        public void setSubmited() {

        }

        @Override
        public void deletFromLocal() throws Exception {

        }

        // Local saves go through onSaveData, which writes the cached template back.
        @Override
        public void saveLocally() throws Exception {
            onSaveData();
        }

        // Wraps each capture not yet uploaded, from both forms, as a media file in a new queue.
        // Building the list also refreshes mAllCaptureItems, so the label update that follows
        // shows current counts.
        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            Queue<AMediaFile> result = new LinkedList<>();
            List<CaptureComponentModel> models = getAllUploadCaptureModels();
            List<CaptureComponentModel> rest = CaptureUtils.getNonUploadCaptureModels(models);
            for (CaptureComponentModel model : rest) {
                result.add(new MediaFileCaptureWrapperProxy(model));
            }
            onUpdateUploadStatus();
            return result;
        }
    };


    /**
     * The cached template is deleted even if the activity is gone; only the result, toast and
     * finish need a live activity.
     */
    void showSubmitSuccess() {
        BizGoodsMonitor.getInstance().deleteGoodsCheckMixTemplate(mTaskId);
        if (isActivityAvaiable()) {
            setResultComplete();
            showToastMessage(getString(R.string.otp_task_submit_success), Toast.LENGTH_SHORT);
            finishActivity();
        }
    }

    /**
     * A failed submit reuses the upload failure dialog and still reports the current upload
     * progress to the caller.
     */
    void showSubmitFailed() {
        showUploadFailedNotice();
        setResultUploadProgress();
    }

    /**
     * A response with success true takes the success path; one with success false and a stream
     * error both take the failure path. The monitoring calls are wrapped so a monitoring exception
     * cannot block the success or failure handling.
     */
    private void submitTemplate(GoodsMixTemplate t) {
        showLoadingControl();
        BizGoodsMonitor.getInstance().submitGoodsCheckMixTemplate(mTaskId, t)
                .compose(RxCompat.<BoolResult>observeOnMain())
                .compose(RxCompat.<BoolResult>doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        dismisLoadingControl();
                    }
                }))
                .subscribe(new CompatSubscriberNext<BoolResult>() {
                    @Override
                    public void onNext(BoolResult boolResult) {
                        if (boolResult.success) {
                            showSubmitSuccess();
                            try {
                                AliMonitorConfig.oneTouchTaskUploadSuccess("goods:submit", getOneTouchTaskId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showSubmitFailed();
                            try {
                                AliMonitorConfig.oneTouchUploadFailed(getOneTouchTaskId(), "goods", "submit", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorCompat(RxCompatThrowable rxCompatThrowable) {
                        super.onErrorCompat(rxCompatThrowable);
                        showSubmitFailed();
                    }
                });
    }

    /**
     * Concatenates captures from the product-info form and then the other form, skipping a null or
     * empty list. It stores the result in mAllCaptureItems for the progress label and needs both
     * forms to have been built.
     */
    protected List<CaptureComponentModel> getAllUploadCaptureModels() {
        List<CaptureComponentModel> result = new ArrayList<>();
        List<CaptureComponentModel> temp1 = mFormProductInfo.getCaptureData();
        if (temp1 != null && !temp1.isEmpty()) {
            result.addAll(temp1);

        }
        List<CaptureComponentModel> temp2 = mFormOther.getCaptureData();
        if (temp2 != null && !temp2.isEmpty()) {
            result.addAll(temp2);
        }
        mAllCaptureItems = result;
        return result;
    }

    /**
     * Outcome callbacks from the upload manager that drive the state changes above.
     */
    ISubmit mISubmit = new ISubmit() {

        // All files uploaded: reports monitoring, then moves to the completed state, which submits
        // the template.
        @Override
        public void onSubmitSuccess() {
            try {
                AliMonitorConfig.oneTouchTaskUploadSuccess("goods:capture", getOneTouchTaskId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            onUploadCaptureItemCompleted();
        }

        @Override
        public void onSubmitPaused() {
            onUpdatePauseStatus();
        }

        // Runs only while the activity is available. Upload exceptions map to an error type by
        // their code, and only the network and other-error codes show a toast. A file validation
        // failure is reported together with the current account id, or "not initialized" when
        // there is no account. Any other exception is marked "logical". A null exception leaves
        // the type empty. Every path then reports, tracks and moves to the paused failure state.
        @Override
        public void onSubmitFailed(Exception ex) {
            if (isActivityAvaiable()) {
                String errType = "";
                if (ex != null) {
                    if (ex instanceof UploadFileException) {
                        UploadFileException exception = (UploadFileException) ex;
                        int code = exception.getType();
                        switch (code) {
                            case UploadFileException.FILE_SIZE_OVER_FLOW: {
                                errType = "file_over_flow";
                                break;
                            }
                            case UploadFileException.FILE_ERROR: {
                                errType = "file_error";
                                break;
                            }
                            case UploadFileException.NET_WORK_ERROR: {
                                errType = "net";
                                toast(getResources().getString(R.string.opt_task_upload_failed_with_network));
                                break;
                            }
                            case UploadFileException.OTHER_ERROR: {
                                errType = "unknown";
                                toast(getResources().getString(R.string.opt_task_upload_failed_with_known_network));
                                break;
                            }
                        }
                    } else if (ex instanceof FileValidateException) {
                        String taskId = getOneTouchTaskId();
                        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
                        String userId = "not initialized";
                        if (info != null) {
                            userId = info.aliId;
                        }
                        AliMonitorConfig.oneTouchTaskFileMD5Report("factories", taskId, userId);
                        errType = "encrypt_not_passed";
                        toast(getResources().getString(R.string.opt_file_encrypt_failed));
                    } else {
                        errType = "logical";
                        toast(getResources().getString(R.string.opt_task_upload_failed_with_unknown));
                    }
                }
                // Any exception from the failure report is ignored so the failure flow below still
                // runs.
                try {
                    AliMonitorConfig.oneTouchUploadFailed(getOneTouchTaskId(), "facotries", errType, ex != null ? ex.getMessage() : "submit failed");
                } catch (Exception e) {
                }

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "submit",
                        "status=failed",
                        0);
                if (ex != null) {
                    ex.printStackTrace();
                }
                onUploadCaptureItemFailed();
            }
        }


        @Override
        public void onUploadSuccess() {

        }

        @Override
        public boolean submitTemplate() throws Exception {
            return true;
        }

        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        // Each change in uploaded size refreshes the "(uploaded/total)" label.
        @Override
        public void onFileUploadSizeChanged() {
            onUpdateUploadStatus();
        }

        @Override
        public void onFileProgressChanged() {
        }

        // A single file error is handled like a whole upload failure: the screen pauses and shows
        // the failure dialog.
        @Override
        public void onOneFileError(AMediaFile file, UploadFileException ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            onUploadCaptureItemFailed();
        }
    };

    /**
     * Creates the shared toast on first use with empty text and then only swaps the text, so rapid
     * failures update one toast rather than stacking several.
     */
    public void toast(String string) {
        if (mFailedToast == null) {
            mFailedToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        }
        mFailedToast.setText(string);
        mFailedToast.show();
    }
}
