/*
 * Abstract base screen for filling in a task form and uploading its captured items. Subclasses
 * supply the tracking entity, the built form and the upload actions, while this class owns the
 * submit button, back-key handling, confirmation dialogs and a shared context object. An integer
 * upload state, set by subclasses through setUploadSate, decides what the submit button and the
 * back key do: start, pause, resume or finish. initRuntimeEnv prepares the context, handler and
 * location check, initBodyControl binds the views, and onBuildCompletedForm attaches the form and
 * replays any activity result that arrived earlier. On each resume, a background task fetches the
 * server time into the context; if none is obtained, a warning dialog closes the screen.
 */
package android.alibaba.onetouch.riskmanager.base.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.base.form.Form;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

/**
 * Desc:表单样式 页面
 */
public abstract class TaskMonitorFormActivity extends ActivityParentSecondary
        implements LocationHelper.OnLocationListener, View.OnClickListener {

    // states
    public static final int _STATE_NONE = 0;
    /**
     * _STATE_START is treated like _STATE_NONE by the submit button, but on back it leaves
     * directly without the unfinished-exit dialog. This class itself only ever assigns
     * _STATE_NONE; the other values arrive through setUploadSate.
     */
    public static final int _STATE_START = 1;
    public static final int _STATE_UPLOADING = 2;
    public static final int _STATE_PAUSED = 3;
    public static final int _STATE_UPLOAD_COMPLETED = 4;

    protected ViewGroup mComponentContainer;
    protected TextView mSubmitView;

    /**
     * Read by onBackPressed and doSubmitButtonAction, and reset to _STATE_NONE by
     * onFormComponentViewChanged whenever a component is edited.
     */
    private int mUploadSate = _STATE_NONE;

    // for dialog
    private DialogConfirm mDialogConfirmBackNotice;
    /**
     * These three dialogs are built once on first use and then reused. onCloseAllDialog dismisses
     * them from onDestroy.
     */
    private DialogConfirm mDialogConfirmBackPauseUploadNotice;
    private DialogConfirm mDialogConfirmUploadNotice;

    /**
     * Unlike the cached dialogs above, this one is rebuilt on every onDisplayWarningDialogConfirm
     * call, replacing any instance still showing.
     */
    private DialogConfirm mDialogWarningConfirm;

    // form
    protected Form mForm;

    // 打点traker
    private ITrackGoodsTaskMonitorEntity mITrackGoodsTaskMonitorEntity;

    // 上下文
    private TaskMonitorFormActivity.SimpleTaskMonitorContext mTaskMonitorContext;

    /**
     * Created in initRuntimeEnv; onDestroy removes every pending callback and message on it.
     */
    protected Handler mHandler;

    /**
     * 构建上下文
     */
    protected TaskMonitorFormActivity.SimpleTaskMonitorContext buildTaskMonitorContext() {
        // Overridable factory. The default instance has no identity, so its getTaskIdentity
        // returns null; a subclass needing one can return the one-argument constructor instead.
        return new TaskMonitorFormActivity.SimpleTaskMonitorContext();
    }

    /**
     * Lazily built through the abstract builder, so the subclass entity is created once, on the
     * first analytics event or other first call.
     */
    public ITrackGoodsTaskMonitorEntity getTrack() {
        if (mITrackGoodsTaskMonitorEntity == null) {
            mITrackGoodsTaskMonitorEntity = buildTrackGoodsTaskMonitorEntity();
        }
        return mITrackGoodsTaskMonitorEntity;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // isServerTimestampAvailable and the timestamp task both dereference this context, so it
        // must exist before onResume runs.
        mTaskMonitorContext = buildTaskMonitorContext();

        mHandler = new Handler();

        // The helper is created and given its listener before checkLocation, because the
        // permission callback starts it.
        mLocationHelper = new LocationHelper(this, "");
        mLocationHelper.setOnLocationListener(this);

        checkLocation();
    }

    /**
     * 检查GPS权限
     */
    public void checkLocation() {
        // Asks for fine and coarse location together. On grant the helper starts; on refusal an
        // explanatory dialog appears; after "don't ask again" nothing happens and location is
        // never started.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permission) {
                //获取权限
                mLocationHelper.start();
            }

            @Override
            public void onFailed(String[] permission) {
                onDisplayDialog(getString(R.string.opt_open_gps_permission));
            }

            @Override
            public void onNotAskAgain(String[] permission) {

            }
        }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Intentionally empty here; the location result is not used by this class.
     */
    @Override
    public void onLocationSuccess(@NonNull LocationResult location) {

    }

    @Override
    public void onLocationFailed(@Nullable LocationError error) {
        // Skipped while finishing, because a dialog cannot be shown on a closing activity.
        if (!isFinishing()) {
            onDisplayDialog(getString(R.string.notification_gps_check));
        }
    }

    /**
     * Builds a new dialog on every call with only an OK label and no click listener. It is not
     * kept in a field, so onCloseAllDialog does not dismiss it. Returns false only when the
     * activity is finishing.
     */
    private boolean onDisplayDialog(String textContent) {
        if (isFinishing()) {
            return false;
        }

        DialogConfirm dialogLocateLocation = new DialogConfirm(this);
        dialogLocateLocation.setConfirmLabel(getString(R.string.common_ok));
        dialogLocateLocation.setCustomTitle(getString(R.string.warning_important));
        dialogLocateLocation.setTextContent(textContent);
        if (!dialogLocateLocation.isShowing()) {
            dialogLocateLocation.show();
        }
        return true;
    }

    /**
     * 设置上传状态
     */
    public void setUploadSate(int uploadSate) {
        // No range check is done. A value outside 0 to 4 makes back leave at once and makes the
        // submit button do nothing.
        mUploadSate = uploadSate;
    }

    public int getUploadSate() {
        return mUploadSate;
    }

    protected TaskMonitorContext getTaskMonitorContext() {
        return mTaskMonitorContext;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mComponentContainer = (ViewGroup) findViewById(R.id.id_container_activity_task_monitor_form);

        mSubmitView = (TextView) findViewById(R.id.id_upload_activity_task_monitor_form);
        // The activity is the click listener; onClick routes by view id.
        mSubmitView.setOnClickListener(this);
    }

    /**
     * Called only from getTrack, which caches the result.
     */
    public abstract ITrackGoodsTaskMonitorEntity buildTrackGoodsTaskMonitorEntity();

    public TextView getSubmitView() {
        return mSubmitView;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_task_monitor_form;
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // Only the submit button is handled; clicks from other views that use this listener are
        // ignored.
        if (vid == R.id.id_upload_activity_task_monitor_form) {
            onSubmitButtonClicked();
        }
    }

    @Override
    public void onBackPressed() {
        // Saving first keeps the entered data whether the user then stays, leaves or pauses
        // through a dialog.
        onSaveForm();

        // NONE asks to confirm leaving an unfinished form, and UPLOADING asks to confirm pausing.
        // START, PAUSED, UPLOAD_COMPLETED and unknown values leave immediately.
        switch (mUploadSate) {
            case _STATE_NONE:
                showBackNotice();
                break;
            case _STATE_UPLOADING:
                showBackPauseUploadNotice();
                break;
            default:
                onCallSuperBackPressed();
                break;
        }
    }

    /**
     * Bypasses this class's dialog logic; the dialogs call it once the user has confirmed leaving.
     */
    protected void onCallSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * 显示未完成时退出的提示
     */
    private void showBackNotice() {
        if (isFinishing()) {
            return;
        }

        // Built once and reused, so the listener below is attached only the first time.
        if (mDialogConfirmBackNotice == null) {
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setCustomTitle(getString(R.string.warning_important));
            dialogConfirm.setTextContent(getString(R.string.otp_packTemp_unfinish_exit_alert));
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {
                    switch (button) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Confirm leaves and then logs the event; cancel only logs, and the
                            // user stays on the form.
                            onCallSuperBackPressed();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(TaskMonitorFormActivity.this.getPageInfo().getPageName(),
                                    getTrack().getItemBackConfirm(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(TaskMonitorFormActivity.this.getPageInfo().getPageName(),
                                    getTrack().getItemBackCancel(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        default:
                            break;
                    }
                }
            });

            mDialogConfirmBackNotice = dialogConfirm;
        }

        mDialogConfirmBackNotice.show();
    }

    /**
     * 显示“上传中” -> 点击“返回”的提示
     */
    private void showBackPauseUploadNotice() {
        if (isFinishing()) {
            return;
        }

        if (mDialogConfirmBackPauseUploadNotice == null) {
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setCustomTitle(getString(R.string.warning_important));
            dialogConfirm.setTextContent(getString(R.string.otp_packTemp_uploading_exit_alert));
            dialogConfirm.setConfirmLabel(getString(R.string.common_confirm));
            dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {
                    switch (button) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The upload is paused before leaving so the subclass can stop its
                            // transfer while the activity closes.
                            onPauseUploadFormCaptureItems();
                            onCallSuperBackPressed();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(TaskMonitorFormActivity.this.getPageInfo().getPageName(),
                                    getTrack().getItemBackUploadingConfirm(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(TaskMonitorFormActivity.this.getPageInfo().getPageName(),
                                    getTrack().getItemBackUploadingCancel(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        default:
                            break;
                    }
                }
            });

            mDialogConfirmBackPauseUploadNotice = dialogConfirm;
        }

        mDialogConfirmBackPauseUploadNotice.show();
    }

    /**
     * 保存表单
     */
    protected void onSaveForm() {
        // buildData lets the form gather its component values first; doSaveForm then persists them
        // and is empty by default.
        onBeforeSaveForm();
        doSaveForm();
    }

    /**
     * 保存表单之前
     */
    protected void onBeforeSaveForm() {
        // Before the form is built, only doSaveForm runs.
        if (mForm != null) {
            mForm.buildData();
        }
    }

    /**
     * 保存表单
     */
    protected void doSaveForm() {

    }

    /**
     * 提交表单
     */
    private void onSubmitButtonClicked() {
        // The form is saved before acting on the state, so the form is rebuilt before
        // checkFormCompleted reads it.
        onSaveForm();
        doSubmitButtonAction();
    }

    /**
     * 提交表单操作
     */
    private void doSubmitButtonAction() {
        // Example: in NONE with a completed form, a submit event is logged; on mobile data the
        // Wi-Fi dialog appears, and on Wi-Fi the upload starts directly. An incomplete form does
        // nothing and logs nothing. UPLOADING pauses, PAUSED resumes, and UPLOAD_COMPLETED closes
        // the screen.
        switch (mUploadSate) {
            case _STATE_NONE:
            case _STATE_START:
                if (checkFormCompleted()) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            getTrack().getItemSubmit(),
                            getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                    if (isNeedShowUploadNotice()) {
                        showUploadNotice();
                    } else {
                        onUploadFormCaptureItems();
                    }
                }
                break;
            case _STATE_UPLOADING:
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemPause(),
                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                onPauseUploadFormCaptureItems();
                break;
            case _STATE_PAUSED:
                // The resume event is logged even when this only opens the Wi-Fi dialog and the
                // user later chooses "later".
                beforeResumeUploadFormCaptureItems();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemResume(),
                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                break;
            case _STATE_UPLOAD_COMPLETED:
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemComplete(),
                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 是否需要提示上传
     */
    protected boolean isNeedShowUploadNotice() {
        // Any connection other than Wi-Fi, including no connection, counts as needing the notice.
        return !NetworkUtil.isWifiConnected();
    }

    /**
     * 显示非Wi-Fi环境下上传的提示
     */
    protected void showUploadNotice() {
        if (isFinishing()) {
            return;
        }

        if (mDialogConfirmUploadNotice == null) {
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setCustomTitle(getString(R.string.warning_important));
            dialogConfirm.setTextContent(getString(R.string.otp_packTemp_wifi_upload_alert));
            dialogConfirm.setConfirmLabel(getString(R.string.action_upload_now));
            dialogConfirm.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {
                    switch (button) {
                        case DialogInterface.BUTTON_POSITIVE:
                            onUploadFormCaptureItems();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(TaskMonitorFormActivity.this.getPageInfo().getPageName(),
                                    getTrack().getItemSubmitNetworkConfirm(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // "Later" saves the form and closes the screen without starting any
                            // upload.
                            onLaterUploadFormCaptureItems();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(TaskMonitorFormActivity.this.getPageInfo().getPageName(),
                                    getTrack().getItemSubmitNetworkCancel(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        default:
                            break;
                    }
                }
            });

            mDialogConfirmUploadNotice = dialogConfirm;
        }

        mDialogConfirmUploadNotice.show();
    }

    /**
     * 开始上传
     */
    protected void onUploadFormCaptureItems() {

    }

    /**
     * 稍后再上传
     */
    protected void onLaterUploadFormCaptureItems() {
        // Saves again so that data entered since the last save is kept before finishing.
        onSaveForm();
        finishActivity();
    }

    /**
     * 暂停上传
     */
    protected void onPauseUploadFormCaptureItems() {

    }

    /**
     * 暂停中->触发继续上传
     */
    private void beforeResumeUploadFormCaptureItems() {
        // Resuming applies the same Wi-Fi check as starting.
        if (isNeedShowUploadNotice()) {
            showUploadNotice();
        } else {
            onResumeUploadFormCaptureItems();
        }
    }

    /**
     * 继续上传
     */
    protected void onResumeUploadFormCaptureItems() {

    }

    /**
     * 检查表单填写内容是否完成
     */
    protected boolean checkFormCompleted() {
        // False while the form is not yet built, so submitting before then does nothing.
        return (mForm != null && mForm.isCompleted());
    }

    /**
     * 检查表单填写内容是否有变化
     */
    protected void checkFormChanged() {

    }

    /**
     * 组件变更动作
     */
    protected void onFormComponentViewChanged(ComponentView componentItemView) {
        // Any component edit drops the state back to NONE and re-enables the button, so a
        // completed or paused upload must be submitted again. Only doSaveForm runs here, without
        // buildData.
        setUploadSate(_STATE_NONE);

        doSaveForm();

        getSubmitView().setEnabled(true);
    }

    /**
     * 表单构建完成
     */
    protected void onBuildCompletedForm(@NonNull Form form) {
        // The form must be stored before replaying the result, because later results go straight
        // to mForm.
        mForm = form;

        // 添加表单面板到视图
        mComponentContainer.addView(form.getView());

        // 处理已保存的表单返回
        try {
            // Only a result with a non-null Intent is replayed; one whose data was null is
            // dropped. Clearing it ensures the replay happens once.
            if (mRestoredIntent != null) {
                form.onActivityResult(mRestoredRequestCode, mRestoredResultCode, mRestoredIntent);
                mRestoredIntent = null;
            }
        } catch (Throwable e) {
            // Replay errors are reported to the monitor instead of crashing the screen.
            AliMonitorConfig.unexceptedAction("task_capture_on_save_instance_intent_error:"
                    + (e == null ? "null" : e.getMessage()));
        }
    }

    /**
     * @return 表单是否需要锁定
     */
    protected boolean isFormNeedLocked() {
        // Default is unlocked; the context answers isComponentViewNeedLocked for every component
        // from this method.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取服务器时间
        if (!isServerTimestampAvailable()) {
            // Refetches on every resume until a recent, valid record exists.
            onLoadServerTimestampAction();
        }
    }

    /**
     * 临时记录Activity返回值请求
     */
    int mRestoredRequestCode = 0;
    /**
     * Only the latest result is kept; a second result before the form is built overwrites the
     * first.
     */
    int mRestoredResultCode = 0;
    Intent mRestoredIntent = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Once the form exists, results go to it directly. Before that, they are parked for
        // onBuildCompletedForm.
        if (mForm != null) {
            mForm.onActivityResult(requestCode, resultCode, data);
        } else {
            // 表单尚未构建, 暂存返回结果, 待表单构建完成后处理
            mRestoredRequestCode = requestCode;
            mRestoredResultCode = resultCode;
            mRestoredIntent = data;
        }
    }

    /**
     * 关闭所有弹出框
     */
    protected void onCloseAllDialog() {
        // Only the four stored dialogs are dismissed here, which prevents them from outliving the
        // destroyed activity.
        if (mDialogConfirmUploadNotice != null) {
            mDialogConfirmUploadNotice.dismiss();
        }
        if (mDialogWarningConfirm != null) {
            mDialogWarningConfirm.dismiss();
        }
        if (mDialogConfirmBackNotice != null) {
            mDialogConfirmBackNotice.dismiss();
        }
        if (mDialogConfirmBackPauseUploadNotice != null) {
            mDialogConfirmBackPauseUploadNotice.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are cleared before super.onDestroy so none runs against a destroyed
        // activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        onCloseAllDialog();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * @return 服务器时间戳记录是否有效且服务器时间与本地时间同步正常
     */
    private boolean isServerTimestampAvailable() {
        // Valid when a server time was stored, the device clock has not moved before the local
        // load time, and that load happened at most 1*60*60*1000*3 = 10,800,000 ms (three hours)
        // ago. Example: loaded at local time T, it is valid at T+2h but stale at T+4h, which
        // triggers a refetch.
        return (mTaskMonitorContext.getServerTimestampLoaded() != 0) &&
                (System.currentTimeMillis() >= mTaskMonitorContext.getLocalTimestampLoaded()) &&
                (System.currentTimeMillis() - (1 * 60 * 60 * 1000 * 3) <=
                        mTaskMonitorContext.getLocalTimestampLoaded());
    }

    /**
     * 显示一个警告对话框
     */
    private boolean onDisplayWarningDialogConfirm(String textContent) {
        // Either button finishes the activity, so this dialog always ends the screen once it is
        // answered.
        if (isFinishing()) {
            return false;
        }

        // Dismisses a dialog already showing before replacing the field, so two warnings are never
        // stacked.
        if (mDialogWarningConfirm != null && mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.dismiss();
        }
        mDialogWarningConfirm = new DialogConfirm(this);
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {
                if (button == DialogInterface.BUTTON_NEGATIVE) {
                    finishActivity();
                } else if (button == DialogInterface.BUTTON_POSITIVE) {
                    finishActivity();
                }
            }
        });
        mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogWarningConfirm.setTextContent(textContent);
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }

        return true;
    }

    /**
     * 获取服务器时间
     */
    private void onLoadServerTimestampAction() {
        new LoadServerTimestampAsyncTask().execute(2);
    }

    /**
     * 加载服务器时间
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            try {
                int retries = 0;

                // Tries up to four times with no delay. After the fourth failure retries is 3, and
                // the check 3 > 2 ends the loop. An exception ends all remaining tries.
                while (true) {
                    long currentServerTimestamp = BizShipmentMonitoring.getInstance().getServerTimeStamp();
                    if (currentServerTimestamp > 0) {
                        // Both values are written on the background thread and read later on the
                        // main thread by isServerTimestampAvailable.
                        mTaskMonitorContext.setLocalTimestampLoaded(System.currentTimeMillis());
                        mTaskMonitorContext.setServerTimestampLoaded(currentServerTimestamp);
                        break;
                    }

                    if (retries > 2) {
                        break;
                    }
                    retries++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return value is always 0 and is unused; success is judged from the context
            // instead.
            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);

            if (!isFinishing()) {
                // A server time of zero means every attempt failed, so the screen is closed
                // through the warning dialog.
                if (mTaskMonitorContext.getServerTimestampLoaded() == 0) {
                    onDisplayWarningDialogConfirm(getString(R.string.notification_settings_new_messages));
                }
            }
        }
    }

    /**
     * Passed as the task id argument in every analytics event logged here.
     */
    public abstract int getIntegerOneTouchTaskId();

    // for get in component
    protected String getOneTouchTaskId() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /** 位置相关 **/
    private LocationHelper mLocationHelper = null;

    /**
     * 上下文接口
     */
    public class SimpleTaskMonitorContext implements TaskMonitorContext {
        /**
         * Hands components access to this activity: saving, focus, change notifications and the
         * lock flag. It also holds the two timestamps written by the loader task.
         */
        private String mIdenitiy;

        private long mServerTimestampLoaded;
        private long mLocalTimestampLoaded;

        /**
         * The only way to set an identity; the default buildTaskMonitorContext uses the
         * no-argument constructor.
         */
        public SimpleTaskMonitorContext(String identity) {
            this.mIdenitiy = identity;
        }

        public SimpleTaskMonitorContext() {
        }

        @Override
        public Activity getPageActivity() {
            return TaskMonitorFormActivity.this;
        }

        @Override
        public PageTrackInfo getPageInfo() {
            return TaskMonitorFormActivity.this.getPageInfo();
        }

        public void setServerTimestampLoaded(long serverTimestampLoaded) {
            mServerTimestampLoaded = serverTimestampLoaded;
        }

        public void setLocalTimestampLoaded(long localTimestampLoaded) {
            this.mLocalTimestampLoaded = localTimestampLoaded;
        }

        @Override
        public long getServerTimestampLoaded() {
            return mServerTimestampLoaded;
        }

        @Override
        public long getLocalTimestampLoaded() {
            return mLocalTimestampLoaded;
        }

        @Override
        public void focusSaveData() {
            // Runs the full save, buildData followed by doSaveForm, on behalf of a component.
            onSaveForm();
        }

        @Override
        public void requestFocus(View focusView) {
            // Focuses the view, then asks its parent and the form container to bring it into view.
            if (focusView != null) {
                focusView.requestFocus();
                focusView.getParent().requestChildFocus(focusView, focusView);
                mComponentContainer.requestChildFocus(focusView, focusView);
            }
        }

        @Override
        public void onComponentViewChanged(ComponentView componentItemView) {
            // Every component change resets the upload state through onFormComponentViewChanged.
            onFormComponentViewChanged(componentItemView);
        }

        @Override
        public String getTaskIdentity() {
            return mIdenitiy;
        }

        @Override
        public boolean isComponentViewNeedLocked(ComponentView componentItemView) {
            // The component argument is ignored, so every component gets the same lock answer.
            return isFormNeedLocked();
        }
    }
}
