/*
 * Runs a capture page where the user fills a template of photo and video steps plus remark input,
 * then uploads the media and submits the task. initRuntimeEnv reads the launch extras and picks
 * one of four ICaptureAndSubmit modes. After layout, LoadTemplateTask fetches the template through
 * that mode, and bindBodyControl hands its step groups to ShipmentCaptureAdapter. Capture results
 * come back through onActivityResult and are merged into the shared template by changeMedia, then
 * saved in the background. The activity, as ISubmit and IMediaStatus, hands itself to
 * MediaFileCapturedManager for the upload and receives its progress, pause, success and failure
 * callbacks; renderDataStatus recomputes both bottom buttons from the template, the upload task
 * and the load task after each change.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ICaptureAndSubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.FailedInputCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.FailedTemplateCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.NoOrderCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.NormalCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.ShipmentCaptureAdapter;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.OutMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 货物监控采集页：按模板采集图片/视频并上传提交。
 */
public class ShipmentMonitoringCaptureActivity extends ActivityParentSecondary implements ISubmit,
        IMediaStatus, SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener {

    /**
     * Request code passed by every launcher below to startActivityForResult, so callers can match
     * the result this page sets through getResultIntent before finishing.
     */
    public static final int REQUEST_CODE = 20001;
    /**
     * extra config
     */
    public static final String TASK_ID = "TASK_ID";
    /**
     * 有关联的任务
     */
    public static final String DEFAULT_FAILED_REASON = "HAS_ASSOCIATE";
    /**
     * Extra carrying the task number; only the two startForNormal launchers put it, and getTaskNum
     * reads it back from the intent.
     */
    public static final String TASK_NUM = "TASK_NUM";
    /**
     * Extra naming the capture mode; initRuntimeEnv maps its value to an ICaptureAndSubmit
     * implementation, and renderDataStatus reads it again to choose how the title is set.
     */
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static final String ACTIVITY_TYPE_NORMAL = "ACTIVITY_TYPE_NORMAL";
    public static final String ACTIVITY_TYPE_FAILED_INPUT = "ACTIVITY_TYPE_FAILED_INPUT";
    public static final String ACTIVITY_TYPE_FAILED_TEMPLATE = "ACTIVITY_TYPE_FAILED_TEMPLATE";
    public static final String ACTIVITY_TYPE_NO_ORDER = "ACTIVITY_TYPE_NO_ORDER";
    /**
     * Extra read by getReason; only the failed-template and failed-input launchers fill it, so in
     * the other modes getReason returns null.
     */
    public static final String FAILED_REASON = "FAILED_REASON";

    /**
     * Launches from a fragment so the result goes to that fragment's onActivityResult under
     * REQUEST_CODE; the intent is built from getContext, so the fragment must be attached.
     */
    public static void startForFailedTemplate(Fragment context, String taskId, String reason) {
        Intent intent = new Intent(context.getContext(),
                ShipmentMonitoringCaptureActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_FAILED_TEMPLATE);
        intent.putExtra(FAILED_REASON, reason);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Activity variant of the failed-template launcher; onClick uses it with DEFAULT_FAILED_REASON
     * to open a second instance of this page for the same task.
     */
    public static void startForFailedTemplate(Activity context, String taskId, String reason) {
        Intent intent = new Intent(context,
                ShipmentMonitoringCaptureActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_FAILED_TEMPLATE);
        intent.putExtra(FAILED_REASON, reason);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starts the failed-input mode; the reason string travels under FAILED_REASON and is available
     * to the mode through getReason.
     */
    public static void startForFailedInput(Activity context, String taskId, String reason) {
        Intent intent = new Intent(context,
                ShipmentMonitoringCaptureActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_FAILED_INPUT);
        intent.putExtra(FAILED_REASON, reason);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starts the normal mode, the only one that also carries TASK_NUM.
     */
    public static void startForNormal(Activity context, String taskId, String taskNum) {
        Intent intent = new Intent(context,
                ShipmentMonitoringCaptureActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(TASK_NUM, taskNum);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_NORMAL);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Fragment variant of the normal launcher; it builds the intent from getActivity, so it needs
     * the fragment to be attached to an activity.
     */
    public static void startForNormal(Fragment context, String taskId, String taskNum) {
        Intent intent = new Intent(context.getActivity(),
                ShipmentMonitoringCaptureActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(TASK_NUM, taskNum);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_NORMAL);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The stash id is stored under TASK_ID, so the no-order mode sees it as mTaskId; when it is
     * empty, bindBodyControl runs the stash-limit check for a new entry.
     */
    public static void startForNoOrder(Activity context, String stashId) {
        Intent intent = new Intent(context,
                ShipmentMonitoringCaptureActivity.class);
        intent.putExtra(TASK_ID, stashId);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_NO_ORDER);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Preference key read by showTips with a default of true and written as false after the first
     * attempt, so the tips popup is tried only once while the cache keeps the flag.
     */
    public static final String TIP_SHOW = "ShipmentMonitoringCaptureActivity.TIP_SHOW";
    /**
     * Template shared by the adapter, the ISubmit methods the upload manager calls and the saved
     * instance state; it stays null until LoadTemplateTask or onRestoreInstanceState binds one.
     */
    private MediaFileCaptureTemplate mMediaFileCaptureTemplate;
    private ViewGroup mContainer;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayoutFixConflict mSwipeLayout;
    /**
     * Non-null only while a template load is in flight; initCaptureEnvAndCheckLocalMediaFile uses
     * it to refuse a second load, and renderDataStatus uses it to choose between the loading and
     * no-data labels.
     */
    private LoadTemplateTask loadTemplateTask = null;
    private ShipmentCaptureAdapter mShipmentCaptureAdapter;
    private TextView mTextViewUploadAction;
    private TextView mSaveAction;
    private String mTaskId;
    /**
     * Created on first use by getResultIntent and handed to ActivityResultHelper when a rejected
     * task closes the page.
     */
    private Intent mActivityResultIntent;
    /**
     * Lets setWindowsBackGroundNull clear the window background only on its first call.
     */
    private boolean notFillWindowsBackGrounded = true;
    /**
     * Set by upload and dropped by cleanUploadTask; while it exists and is not paused,
     * isUploadStartedNotCompleted reports an upload in progress.
     */
    private MediaFileCapturedManager.UploadTask uploadTask;
    /**
     * 用于拍照返回后，页面状态下的安全加载
     */
    private AtomicBoolean mRestoredRefreshed = new AtomicBoolean(false);

    /**
     * Read by finishActivity to decide whether the mode's onExit hook runs.
     */
    public MediaFileCaptureTemplate getMediaFileCaptureTemplate() {
        return mMediaFileCaptureTemplate;
    }

    /**
     * Last empty state seen by this activity's own afterTextChanged; starting as false means text
     * is treated as non-empty until the first change to empty.
     */
    boolean mLastTextEmpty = false;
    private DialogConfirm mDialogWarningConfirm;
    private DialogConfirm mDialogToastConfirm;
    /**
     * Set to true by onPauseUploadTaskAction and back to false by upload; it is public so code
     * outside this class can read it.
     */
    public boolean mPersonalPaused = false;
    /**
     * Strategy chosen in initRuntimeEnv from the launch type; it is released and set to null in
     * onDestroy, and several callbacks below call it without a null check.
     */
    private ICaptureAndSubmit mCaptureActionMode;
    private DialogConfirm mDialogConfirm;
    private DialogConfirm mDialogFailedConfirm;
    private DialogConfirm mDialogExitConfirm;
    /**
     * 服务器时间
     */
    private long mServerTimestampLoaded;
    /**
     * Local wall-clock time at which mServerTimestampLoaded was received; together they give the
     * offset used by getCurrentTimestamp and isServerTimestampAvailable.
     */
    private long mLocalTimestampLoaded;
    Toast mToast;
    /**
     * Dialog built by showDialogAndFinished; onSubmitFailed does not stack its failure dialog over
     * it while it is showing, and onDestroy dismisses it.
     */
    private DialogConfirm mDialog;

    /**
     * Returns the same intent on every call, so values added by ActivityResultHelper accumulate on
     * one object.
     */
    public Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The reload runs only while no server time loaded within the last three hours is held, as
        // isServerTimestampAvailable decides.
        if (!isServerTimestampAvailable()) {
            onLoadServerTimestampAction();
        }
    }

    /**
     * Example: with the server time received at local time 1,000,000 ms, this holds from 1,000,000
     * up to 11,800,000 ms (1,000,000 plus 10,800,000); a clock set back before 1,000,000 or a zero
     * server time makes it false and onResume reloads.
     */
    private boolean isServerTimestampAvailable() {
        // 已取得服务器时间，本机时间未回拨，且取得时间在3小时以内
        return mServerTimestampLoaded != 0L
                && (System.currentTimeMillis() >= mLocalTimestampLoaded)
                && (System.currentTimeMillis() - 3 * 60 * 60 * 1000 <= mLocalTimestampLoaded);
    }

    /**
     * Builds a new warning dialog on every call; both buttons finish the page.
     * LoadServerTimestampAsyncTask uses it when no server time could be loaded.
     */
    private boolean onDisplayWarningDialogConfirm(String textContent) {
        mDialogWarningConfirm = new DialogConfirm(this);
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finishActivity();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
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
     * Builds a new dialog on every call; only when isCancel is true does it get a cancel button
     * and does the confirm button start the upload, otherwise confirm just closes it.
     */
    private boolean onDisplayToastDialogConfirm(final boolean isCancel, String textContent) {
        mDialogToastConfirm = new DialogConfirm(this);
        mDialogToastConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (isCancel && which == DialogInterface.BUTTON_POSITIVE) {
                    uploadStart();
                }
            }
        });
        mDialogToastConfirm.setConfirmLabel(getString(R.string.common_ok));
        if (isCancel) {
            mDialogToastConfirm.setCancelLabel(getString(R.string.common_cancel));
        }
        mDialogToastConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogToastConfirm.setTextContent(textContent);
        if (!mDialogToastConfirm.isShowing()) {
            mDialogToastConfirm.show();
        }
        return true;
    }

    /**
     * service返回之前，显示加载动画
     */
    public void showFetchLoading() {
        // renderDataStatus right after showing the dialog lets the upload button show the loading
        // label, because loadTemplateTask is already assigned when onPreExecute calls this.
        showDialogLoading();
        renderDataStatus();
    }

    public void hideFetchLoading() {
        dismissDialogLoading();
        // Called after LoadTemplateTask clears loadTemplateTask, so this render shows either the
        // bound template or the no-data label.
        renderDataStatus();
    }

    /**
     * @param taskId
     */
    public void setTaskId(String taskId) {
        mTaskId = taskId;
        // Also writes the id back into the launch intent so code that later reads TASK_ID from
        // getIntent sees the same value as mTaskId.
        this.getIntent().putExtra(TASK_ID, taskId);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The same TASK_ID extra holds a task id or, in the no-order mode, a stash id; it may be
        // null for a new no-order entry.
        mTaskId = getIntent().getStringExtra(TASK_ID);
        String string = getIntent().getStringExtra(ACTIVITY_TYPE);
        if (StringUtils.isNotEmpty(string)) {
            switch (string) {
                case ACTIVITY_TYPE_FAILED_INPUT:
                    mCaptureActionMode = new FailedInputCaptureActionMode(this, mTaskId);
                    break;
                case ACTIVITY_TYPE_FAILED_TEMPLATE:
                    mCaptureActionMode = new FailedTemplateCaptureActionMode(this, mTaskId);
                    break;
                case ACTIVITY_TYPE_NO_ORDER:
                    mCaptureActionMode = new NoOrderCaptureActionMode(this, mTaskId);
                    break;
                case ACTIVITY_TYPE_NORMAL:
                    mCaptureActionMode = new NormalCaptureActionMode(this, mTaskId);
                    break;
                default:
                    break;
            }
        }

        // A missing or unknown launch type leaves the mode null, and a mode may also reject its
        // input through validateNecessary; either way the page toasts and closes, and
        // finishActivity skips onExit here because no template is bound yet.
        if (mCaptureActionMode == null || !mCaptureActionMode.validateNecessary()) {
            Toast.makeText(this, R.string.notification_server_error_data, Toast.LENGTH_SHORT)
                    .show();
            finishActivity();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // This pool is set on the RecyclerView and later passed to ShipmentCaptureAdapter through
        // getRecycledViewPool, so nested lists in the adapter can share recycled views.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mSwipeLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.capture_loading_v);
        mSwipeLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh stays off while a template is shown; bindBodyControl enables it only
        // when the load brings no steps, so the gesture works as a retry.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.capture_template_rcl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        mRecyclerView.setRecycledViewPool(viewPool);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Only draws below the last item: the loop leaves position and bottom holding the values
        // of the last attached child. When that child is the final adapter item, the divider spans
        // from its bottom minus the divider height down to the list height. Example: item bottom
        // 800, divider height 2, list height 1200 gives bounds top 798 and bottom 1200; a list
        // already taller keeps the item's own bottom.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);

                final RecyclerView.LayoutManager lm = parent.getLayoutManager();
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                int i = 0;
                int count = parent.getChildCount();
                int bottom = 0;
                int position = 0;
                for (i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    position = parent.getChildAdapterPosition(child);
                    bottom = lm.getDecoratedBottom(child);
                }
                if (parent != null && parent.getAdapter() != null
                        && position == parent.getAdapter().getItemCount() - 1) {
                    final int top = bottom - mDivider.getIntrinsicHeight();
                    bottom = bottom < parent.getHeight() ? parent.getHeight() : bottom;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

        });
        // 保存模板
        mSaveAction = (TextView) findViewById(R.id.save_action);
        mSaveAction.setOnClickListener(this);
        // 主体上传
        mTextViewUploadAction = (TextView) findViewById(R.id.upload_action);
        mTextViewUploadAction.setClickable(false);
        mTextViewUploadAction.setOnClickListener(this);

        // The template load is posted so it runs after the current UI pass; when the parent
        // reports no network, nothing loads here and onCallRefreshAction later starts the load.
        if (!displayNetworkUnavailable(null)) {
            mTextViewUploadAction.post(new Runnable() {
                public void run() {
                    initCaptureEnvAndCheckLocalMediaFile();
                }
            });
        }
    }

    protected boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    /**
     * One Toast is reused and its text swapped, so a new message replaces the one on screen
     * instead of queueing behind it.
     */
    public Toast getToast() {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    @Override
    protected void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Reuses the guarded load, so a refresh while a load is already running does nothing.
        initCaptureEnvAndCheckLocalMediaFile();
    }

    public void showTips() {
        // Shown only while the page is alive and the TIP_SHOW flag is still true; mContainer is
        // passed only as layout parent for inflation, not attached to.
        if (!isFinishing() && AppCacheSharedPreferences.getCacheBoolean(this, TIP_SHOW, true)) {
            final View contentView = LayoutInflater.from(this).inflate(
                    R.layout.view_shipment_capture_tips, mContainer, false);
            // The popup is measured before showing so its measured width and height are known for
            // the offsets below.
            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            // -2 wrap_content
            final PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, false);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            try {
                // Subtraction binds tighter than the shift, so x is (list width minus popup width)
                // / 2, which centres it: 1080 and 600 give 240. The negative y of the popup's
                // height lifts it from below the list's bottom edge into the list.
                popupWindow.showAsDropDown(
                        mRecyclerView,
                        mRecyclerView.getWidth() - contentView.getMeasuredWidth() >> 1,
                        -contentView.getMeasuredHeight());
            } catch (Exception e) {
                // A failure to place the popup is reported to the monitor and printed, and the
                // flag below is still cleared, so the tips are not retried.
                AliMonitorConfig.unexceptedAction("activity_shipment_monitor_show_tips_location_error");
                e.printStackTrace();
            }
            AppCacheSharedPreferences.putCacheBoolean(this, TIP_SHOW, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the mode and the upload button makes renderDataStatus return at once for
        // callbacks that arrive after destruction.
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onDestroy();
            mCaptureActionMode = null;
            mTextViewUploadAction = null;
        }

        // Drops the manager's upload task so no further progress callbacks reach this activity
        // through it.
        cleanUploadTask();

        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    /**
     * Clicks are ignored once upload has set hasBeenUploaded, unless no template is bound. A photo
     * step opens the sample preview; a video step opens the sample preview when nothing is
     * captured yet, and otherwise plays the captured video first with fresh output paths for a
     * retake.
     */
    public void onTemplateItemClick(MediaFileCaptureWrapper mediaFileCapture) {
        if (mMediaFileCaptureTemplate == null || !mMediaFileCaptureTemplate.hasBeenUploaded) {
            switch (mediaFileCapture.mediaType) {
                case "pic":
                    onJumpPicPreviewBeforeCaptureAction(mediaFileCapture);
                    break;
                case "video":
                    if (TextUtils.isEmpty(mediaFileCapture.filePath)) {// 未采集
                        // 拍摄示范预览
                        onJumpVideoPreviewBeforeCaptureAction(mediaFileCapture);
                    } else {// 已采集
                        Bundle bundle = new Bundle();
                        // The wrapper travels under the "media" key and comes back through the
                        // same key in onActivityResult, which updates it in the template.
                        bundle.putParcelable("media", mediaFileCapture);
                        //视频先播放，再拍摄
                        MediaCaptureTransferActivity.startForVideoPlayFirst(this, mediaFileCapture.filePath,
                                mediaFileCapture.firstFramePath, MediaFileCapturedManager.getInstance(
                                        getApplicationContext()).createAttachmentPath(2,
                                        true),
                                MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(
                                        1, true), 30000L,
                                20969472L, 1048376L, bundle,
                                MediaCaptureTransferActivity
                                        .buildTrackIdentity("goods", this.mTaskId, String
                                                .valueOf(mediaFileCapture.getId())));
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                "PlayMovie", "采集的视频", 0);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Item views route by their MediaFileCaptureWrapper tag; the other views route by id to the
     * upload toggle, the failed-template relaunch (only when a task id exists) and the stash save.
     */
    public void onClick(View v) {
        if (v != null) {
            if (v != null && v instanceof ShipmentCaptureItemMediaView && v.getTag() != null
                    && v.getTag() instanceof MediaFileCaptureWrapper) {
                onTemplateItemClick((MediaFileCaptureWrapper) v.getTag());
            } else if (v.getId() == R.id.upload_action) {
                switchAction();
            } else if (v.getId() == R.id.group_more) {
                if (StringUtils.isNotEmpty(mTaskId)) {
                    ShipmentMonitoringCaptureActivity.startForFailedTemplate(this, mTaskId,
                            DEFAULT_FAILED_REASON);
                }
            } else if (v.getId() == R.id.save_action) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "saveStash", "", 0);
                saveStash();
            }
        }
    }

    /**
     * 保存到暂存箱
     */
    public void saveStash() {
        saveStash(false);
    }

    /**
     * Runs saveLocally off the UI thread behind a loading dialog; success shows a toast and
     * finishes only when autoFinish is true, failure shows a toast, and onFinal dismisses the
     * dialog.
     */
    public void saveStash(final boolean autoFinish) {

        showDialogLoading();
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task() {

            public Object onDo() throws Exception {
                ShipmentMonitoringCaptureActivity.this.saveLocally();
                return null;
            }

            @Override
            public void onThen(Object o) {
                getToast().setText(R.string.otp_pack_draft_save_success);
                getToast().show();
                if (autoFinish) {
                    finishActivity();
                }
            }

            @Override
            public void onError(Exception e) {
                getToast().setText(R.string.otp_pack_draft_save_failed);
                getToast().show();
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Reports the finishing state to the async work so its UI callbacks can be dropped
                // after the page starts closing.
                return isFinishing();
            }
        });
    }

    /**
     * 针对提交之前进行取消
     */
    public void onBackPressed() {
        // Without a template, or after submission, back closes at once; otherwise a running upload
        // gets the uploading-exit dialog and anything else gets the exit dialog.
        if (mMediaFileCaptureTemplate == null || mMediaFileCaptureTemplate.isSubmit) {
            finishActivity();
        } else {
            if (isUploadStartedNotCompleted()) {
                onDisplayDialogConfirm();
            } else {
                onDisplayDialogExitConfirm();
            }
        }
    }

    @Override
    public void finishActivity() {
        // The mode's onExit runs only when both the mode and a template exist, so the early exits
        // from initRuntimeEnv and from a failed load skip it.
        if (mCaptureActionMode != null && getMediaFileCaptureTemplate() != null) {
            mCaptureActionMode.onExit();
        }
        super.finishActivity();
    }

    /**
     * The dialog is built once and is not cancelable; only the resume button acts, restarting the
     * upload and re-rendering, while its text is refreshed from the mode on every call.
     */
    private boolean onSubmitFailedConfirm() {
        if (mDialogFailedConfirm == null) {
            mDialogFailedConfirm = new DialogConfirm(this);
            mDialogFailedConfirm.setCancelable(false);
            mDialogFailedConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        uploadResume();
                        renderDataStatus();
                    }
                }
            });

            mDialogFailedConfirm.setConfirmLabel(getString(R.string.action_shipment_capture_uploading_resume));
            mDialogFailedConfirm.setCancelLabel(getString(R.string.action_shipment_capture_uploading_cancel));
        }
        mDialogFailedConfirm.setTextContent(getString(mCaptureActionMode.getSubmitFailedStringRes()));

        if (mDialogFailedConfirm != null && !mDialogFailedConfirm.isShowing()) {
            mDialogFailedConfirm.show();
        }
        return true;
    }

    private boolean onDisplayDialogExitConfirm() {
        // A mode that returns a non-positive string resource has no exit prompt, and the page
        // closes directly with a false return.
        int resId = mCaptureActionMode.getExitWhenUnUploadingStringRes();
        if (resId <= 0) {
            finishActivity();
            return false;
        }
        // Listener and button labels are set only when the dialog is first built; the title and
        // text are set again on each show.
        if (mDialogExitConfirm == null) {
            mDialogExitConfirm = new DialogConfirm(this);
            mDialogExitConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // Cancel leaves the page open and lets the mode react through its cancel
                        // hook.
                        mCaptureActionMode.onExitWhenUnUploadingCancel();
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        finishActivity();
                    }
                }
            });
            mDialogExitConfirm.setConfirmLabel(getString(mCaptureActionMode
                    .getExitWhenUnUploadingConfirmStringRes()));
            mDialogExitConfirm.setCancelLabel(getString(mCaptureActionMode
                    .getExitWhenUnUploadingCancelStringRes()));
        }

        mDialogExitConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogExitConfirm.setTextContent(getString(mCaptureActionMode
                .getExitWhenUnUploadingStringRes()));

        if (!mDialogExitConfirm.isShowing()) {
            mDialogExitConfirm.show();
        }
        return true;
    }

    private boolean onDisplayDialogConfirm() {

        // With no prompt text from the mode, an upload still in progress is paused before the page
        // closes; when nothing is uploading, back does nothing here.
        int resId = mCaptureActionMode.getExitWhenUploadingStringRes();
        if (resId <= 0) {
            if (isUploadStartedNotCompleted()) {
                onPauseUploadTaskAction();
                finishActivity();
            }
            return false;
        }

        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        mCaptureActionMode.onExitWhenUploadingCancel();
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The upload is paused before finishing, so the manager's task is stopped
                        // while this activity is still its listener.
                        onPauseUploadTaskAction();
                        finishActivity();
                    }
                }
            });

            mDialogConfirm.setConfirmLabel(getString(mCaptureActionMode
                    .getExitWhenUploadingConfirmStringRes()));
            mDialogConfirm.setCancelLabel(getResources().getString(
                    mCaptureActionMode
                            .getExitWhenUploadingCancelStringRes()));
        }

        mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
        // Uses the resource id checked above, which comes from the same getter as the dialog's
        // text.
        mDialogConfirm.setTextContent(getString(resId));
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }

    /**
     * clear runs before the reference is dropped; after this the next upload call creates a new
     * task through excuteUpload instead of restarting.
     */
    public void cleanUploadTask() {
        if (uploadTask != null) {
            uploadTask.clear();
            uploadTask = null;
        }
    }

    private void onPauseUploadTaskAction() {
        // The flag is set even when no task exists; tracking and re-rendering happen only when
        // there is a task to pause.
        mPersonalPaused = true;
        if (uploadTask != null) {
            uploadTask.setPaused();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PauseUpload",
                    "", 0);
            renderDataStatus();
        }
    }

    public void setWindowsBackGroundNull() {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
    }

    // ----------------------------UploadActionMode ---------------------

    public boolean shouldSaveInDB() {
        // Delegates to the mode and answers false once onDestroy has released it; changeMedia
        // passes the answer to asyncSaveAndDelete.
        return mCaptureActionMode != null ? mCaptureActionMode.shouldSaveInDB() : false;
    }

    public boolean submitTemplate() throws Exception {
        // Exceptions from the mode propagate to the caller; without a mode the answer is false.
        return mCaptureActionMode != null ? mCaptureActionMode.submitTemplate() : false;
    }

    @Override
    public void onFileUploadSizeChanged() {
        // The mode is told first, then every adapter row and the button counts are redrawn.
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onFileUploadSizeChanged();
        }
        if (mShipmentCaptureAdapter != null) {
            mShipmentCaptureAdapter.notifyDataSetChanged();
        }
        renderDataStatus();
    }

    /**
     * 1. 单个MediaItem的进度变更 2. 上面总上传进度变更
     */
    @Override
    public void onFileProgressChanged() {
        // Only the list is redrawn here; the counts on the upload button change through
        // renderDataStatus calls from the other callbacks.
        if (mShipmentCaptureAdapter != null) {
            mShipmentCaptureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOneFileError(AMediaFile mediaFile, UploadFileException e) {
        // Per-file errors are left entirely to the mode; this activity changes no UI for them.
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onOneFileError(mediaFile, e);
        }
    }

    @Override
    public void onUploadSuccess() {
        // Ignored while finishing; otherwise it needs the mode to still be set.
        if (!isFinishing()) {
            mCaptureActionMode.onUploadSuccess();
            renderDataStatus();
        }
    }

    @Override
    public void onSubmitPaused() {
        // The pause is tracked even when the page is finishing; the UI work below is skipped in
        // that case.
        AnalyticsTrackerUtil
                .onAnalyticsTrackEvent(getPageInfo().getPageName(), "TaskUploadingPaused", mTaskId,
                        0);

        if (!isFinishing()) {
            mCaptureActionMode.onSubmitPaused();
            // Dropping the task makes isUploadStartedNotCompleted false, so the buttons show the
            // resume state and the next upload builds a new task.
            cleanUploadTask();
            renderDataStatus();
            if (mShipmentCaptureAdapter != null) {
                mShipmentCaptureAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSubmitSuccess() {
        if (!isFinishing()) {

            // A failure in the monitor call is only printed, so it cannot stop the success
            // handling below.
            try {
                AliMonitorConfig.oneTouchTaskUploadSuccess("goods", mTaskId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Submissions that carry remark input are tracked separately with the task id.
            if (mMediaFileCaptureTemplate != null
                    && PojoHelper.hasInputed(mMediaFileCaptureTemplate)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "TaskWithRemark", "taskId:" + mTaskId, 0);
            }

            mCaptureActionMode.onSubmitSuccess();
            cleanUploadTask();
            renderDataStatus();
            // The uploading-exit prompt no longer applies after a successful submit, so an open
            // one is closed.
            if (mDialogConfirm != null) {
                mDialogConfirm.dismiss();
            }
        }
    }

    public void onSubmitFailed(Exception exception) {
        if (!isFinishing()) {
            mCaptureActionMode.onSubmitFailed(exception);
            cleanUploadTask();
            renderDataStatus();
            // The resume prompt is not shown over the dialog from showDialogAndFinished while that
            // dialog is visible.
            if (mDialog == null || !mDialog.isShowing()) {
                onSubmitFailedConfirm();
            }
        }
    }

    private void onJumpVideoPreviewBeforeCaptureAction(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        // Opens the sample screen with the server and local timestamps so it can work from server
        // time; the track task uses the "good" label.
        ImagePreviewBeforeCaptureActivity.start(this,
                mediaFileCaptureWrapper,
                mServerTimestampLoaded, mLocalTimestampLoaded,
                mediaFileCaptureWrapper.templateDesc,
                MediaCaptureTransferActivity.buildTrackTask("good", mTaskId));

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PlayMovie",
                "拍摄示范", 0);
    }

    /**
     * @param mediaFileCapture
     */
    private void onJumpPicPreviewBeforeCaptureAction(MediaFileCaptureWrapper mediaFileCapture) {
        // Same screen and arguments as the video sample; only the tracked event differs.
        ImagePreviewBeforeCaptureActivity.start(this,
                mediaFileCapture,
                mServerTimestampLoaded, mLocalTimestampLoaded,
                mediaFileCapture.templateDesc,
                MediaCaptureTransferActivity.buildTrackTask("good", mTaskId));

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ViewImage", "", 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture result with data is parsed; everything else, including other
        // request codes, falls through to onTaskFailed.
        if (OutMediaResultHelper.Request._REQUEST_CODE == requestCode
                && OutMediaResultHelper.Result._SUCCESS_CODE == resultCode && data != null) {

            if ("video".equals(data
                    .getStringExtra("media_type"))) {
                String outPutPath = data.getStringExtra("out_put_path");
                long videoSize = data.getLongExtra("file_size", 0);
                String firstFrameOutputPath = data
                        .getStringExtra("first_frame_path");
                long firstFrameSize = data.getLongExtra(
                        "first_frame_length", 0);
                long timestamp = data.getLongExtra("time_stamp", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                String encryptType = data
                        .getStringExtra("encrypt_type");
                String encryptCode = data
                        .getStringExtra("encrypt_code");
                String firstFrameEncryptType = data
                        .getStringExtra("first_frame_encrypt_type");
                String firstFrameEncryptCode = data
                        .getStringExtra("first_frame_encrypt_code");
                MediaFileCaptureWrapper mediaFileCapture = (MediaFileCaptureWrapper) data.getParcelableExtra("media");
                // When validation passes and the returned wrapper is a video step, its fields are
                // overwritten and merged through changeMedia; a video result on a non-video
                // wrapper falls through to onTaskFailed.
                if (MediaCaptureTransferActivity.validateVideo(this, outPutPath, videoSize,
                        firstFrameOutputPath, firstFrameSize, timestamp, longitude, latitude,
                        address, encryptType, encryptCode, firstFrameEncryptType,
                        firstFrameEncryptCode)) {

                    if ("video".equals(mediaFileCapture.mediaType)) {
                        mediaFileCapture.filePath = outPutPath;
                        mediaFileCapture.firstFramePath = firstFrameOutputPath;
                        mediaFileCapture.address = address;
                        // GPS is stored as longitude then latitude joined by a comma: 120.1 and
                        // 30.2 give "120.1,30.2".
                        mediaFileCapture.gps = String.valueOf(longitude) + ","
                                + String.valueOf(latitude);
                        mediaFileCapture.timestamp = timestamp;
                        mediaFileCapture.encryptType = encryptType;
                        mediaFileCapture.encryptCode = encryptCode;
                        mediaFileCapture.firstFrameEncryptType = firstFrameEncryptType;
                        mediaFileCapture.firstFrameEncryptCode = firstFrameEncryptCode;
                        changeMedia(mediaFileCapture);
                        return;
                    }

                } else {
                    // A failed validation stops here with a toast, so the step keeps its previous
                    // media.
                    Toast.makeText(this,
                            getString(R.string.opt_video_capture_module_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            } else if ("pic".equals(data
                    .getStringExtra("media_type"))) {
                String outPutPath = data.getStringExtra("out_put_path");
                long fileSize = data.getLongExtra("file_size", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                long timestamp = data.getLongExtra("time_stamp", 0);
                String encryptType = data
                        .getStringExtra("encrypt_type");
                String encryptCode = data
                        .getStringExtra("encrypt_code");
                MediaFileCaptureWrapper mediaFileCapture = (MediaFileCaptureWrapper) data.getParcelableExtra("media");
                // Photo results carry no first-frame data, so validation and the copied fields
                // cover only the main file.
                if (MediaCaptureTransferActivity.validatePic(this, outPutPath, fileSize, timestamp,
                        longitude, latitude, address, encryptType, encryptCode)) {

                    if ("pic".equals(mediaFileCapture.mediaType)) {
                        mediaFileCapture.filePath = outPutPath;
                        mediaFileCapture.address = address;
                        mediaFileCapture.gps = String.valueOf(longitude) + ","
                                + String.valueOf(latitude);
                        mediaFileCapture.encryptType = encryptType;
                        mediaFileCapture.encryptCode = encryptCode;
                        mediaFileCapture.timestamp = timestamp;
                        changeMedia(mediaFileCapture);
                        return;
                    }
                } else {
                    Toast.makeText(this,
                            getString(R.string.opt_pic_capture_module_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        }
        onTaskFailed(requestCode, resultCode, data);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole template is kept across recreation, including local inputs and upload flags,
        // so onRestoreInstanceState can rebind it without a new fetch.
        outState.putParcelable("template", mMediaFileCaptureTemplate);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring sets mMediaFileCaptureTemplate, so a LoadTemplateTask that has not reached
        // doInBackground returns this template instead of fetching.
        mMediaFileCaptureTemplate = (MediaFileCaptureTemplate) savedInstanceState
                .getParcelable("template");
        if (mMediaFileCaptureTemplate != null) {
            // The flag is set before binding so a load result arriving later does not rebind over
            // this template.
            mRestoredRefreshed.set(true);
            bindBodyControl(mMediaFileCaptureTemplate);
        }
    }

    /**
     * 返回结果为驳回时，带上任务状态结束页面
     */
    public void onTaskFailed(int requestCode, int resultCode, Intent data) {
        // Any result not consumed as a capture ends here; only a rejected task status sets the
        // result and closes the page, other results are ignored.
        TaskGoodStatusChangePasser taskGoodStatusChangePasser = ActivityResultHelper
                .getResultTask(resultCode, data);
        if (taskGoodStatusChangePasser != null && taskGoodStatusChangePasser.isReject()) {
            ActivityResultHelper.setResultContinue(this, getResultIntent(),
                    taskGoodStatusChangePasser);
            finishActivity();
        }
    }

    /**
     * 媒介变换
     *
     * @param mediaFileCapture
     */
    public void changeMedia(@Nullable MediaFileCaptureWrapper mediaFileCapture) {

        // Nothing happens without a bound template; with no adapter yet the replacement is skipped
        // as well.
        if (mMediaFileCaptureTemplate == null) {
            return;
        }

        if (mShipmentCaptureAdapter != null) {
            // replace swaps the wrapper into the template and returns the file paths to delete,
            // which are handed to the background job together with the DB decision.
            String[] paths = PojoHelper.replace(mMediaFileCaptureTemplate, mediaFileCapture);
            mShipmentCaptureAdapter.notifyDataSetChanged();
            asyncSaveAndDelete(paths, shouldSaveInDB());
            renderDataStatus();
            // The mode's local save runs only when a task or stash id exists, so a new no-order
            // entry is not saved here; its errors are only printed.
            if (!TextUtils.isEmpty(mTaskId)) {
                try {
                    mCaptureActionMode.saveLocally();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void asyncSaveAndDelete(final String[] paths, final boolean shouldSaveInDB) {
        // Runs on a shared background executor and reads mTaskId and the template when it runs,
        // not when it is queued.
        AsyncThreadExecutor.getInstance().execute(new Runnable() {
            public void run() {
                if (shouldSaveInDB) {
                    // 保存到数据库
                    BizShipmentMonitoring.getInstance().saveTaskTemplatedData(mTaskId,
                            mMediaFileCaptureTemplate);
                }
                // 清理文件
                if (paths != null && paths.length == 2) {
                    if (StringUtils.isNotEmpty(paths[0])) {
                        FileUtil.deleteFile(paths[0]);
                    }

                    if (StringUtils.isNotEmpty(paths[1])) {
                        FileUtil.deleteFile(paths[1]);
                    }
                }
            }
        });
    }

    public String getActivityNavTitle() {
        // Default title; bindBodyControl and renderDataStatus replace it with the template name or
        // the mode's title.
        return getString(R.string.title_shipment_capture_require);
    }

    protected int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_capture;
    }

    // action
    public void initCaptureEnvAndCheckLocalMediaFile() {
        // At most one load runs at a time; LoadTemplateTask.onPostExecute clears the field so a
        // later refresh can load again.
        if (loadTemplateTask == null) {
            loadTemplateTask = new LoadTemplateTask();
            loadTemplateTask.execute(2);
        }
    }

    /**
     * 根据分组信息
     *
     * @param groups
     */
    protected void setAdapterData(List<MediaFileCaptureGroup> groups) {
        // The adapter is built once and attached; later calls only swap its groups. It gets this
        // activity for clicks and media status plus a watcher for remark input.
        if (mShipmentCaptureAdapter == null) {
            mShipmentCaptureAdapter = new ShipmentCaptureAdapter(this, mRecyclerView
                    .getRecycledViewPool(), this, this, new TextWatcher() {

                // Starts as non-empty, so only changes across empty and non-empty re-render:
                // typing "a" first does nothing, clearing to "" renders and stores true, and
                // typing "a" again renders and stores false.
                private boolean lastTextEmpty = false;

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void afterTextChanged(Editable s) {
                    if (StringUtils.isEmpty(s) ^ lastTextEmpty) {
                        // 只改状态
                        lastTextEmpty = StringUtils.isEmpty(s);
                        renderDataStatus();
                    }
                }
            });
            mRecyclerView.setAdapter(mShipmentCaptureAdapter);
        }
        mShipmentCaptureAdapter.setGroups(groups);
        // The name row is cleared on every data set; bindBodyControl turns it back on afterwards
        // for the no-order mode.
        mShipmentCaptureAdapter.setShowName(null);
    }

    /**
     * With steps present the template is shown: swipe off, title from the template name, groups to
     * the adapter, no-order extras, upload state, buttons and tips. With no template or no steps,
     * swipe is enabled as a retry and the list is emptied; the template field is set from the
     * argument in both cases.
     */
    protected void bindBodyControl(MediaFileCaptureTemplate mediaFileCaptures) {
        setWindowsBackGroundNull();
        mMediaFileCaptureTemplate = mediaFileCaptures;
        if (mediaFileCaptures != null && mediaFileCaptures.stepList != null) {
            mSwipeLayout.setEnabled(false);
            if (StringUtils.isNotEmpty(mediaFileCaptures.templateName)) {
                setActivityNavTitle(mediaFileCaptures.templateName);
            }
            setAdapterData(mMediaFileCaptureTemplate.stepList);
            // The no-order mode shows the save action and the name row; only for a new entry
            // without a stash id does it check in the background whether the stash limit is
            // reached, and if so shows the full hint and disables saving.
            if (this.mCaptureActionMode instanceof NoOrderCaptureActionMode) {
                // 显示保存按钮与名称
                mSaveAction.setVisibility(View.VISIBLE);
                mShipmentCaptureAdapter.setShowName(mediaFileCaptures);
                if (TextUtils.isEmpty(mTaskId)) {
                    PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
                        public Boolean onDo() throws Exception {
                            return BizGoodsNoOrderMonitor.getInstance().reachLimited(
                                    BizGoodsNoOrderMonitor.getInstance().fetchStashSize());
                        }

                        @Override
                        public void onThen(Boolean aBoolean) {
                            if (aBoolean != null && aBoolean) {
                                mShipmentCaptureAdapter
                                        .setShowFull(getString(R.string.otp_task_goods_no_order_stash_full_template_hint));
                                mSaveAction.setEnabled(false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onFinal() {

                        }

                        public boolean isCallbackCanceled() {
                            // The result is dropped once the page is finishing or no adapter
                            // exists.
                            return isFinishing() || mShipmentCaptureAdapter == null;
                        }
                    });
                }
            }
            // Applies hasBeenUploaded to the adapter so a template that was already uploading
            // shows its rows in the uploading state.
            refreshHasBeenUpload();

            renderDataStatus();
            // Tips come after the list is filled, since the popup is positioned from the
            // RecyclerView's width.
            showTips();
        } else {
            mSwipeLayout.setEnabled(true);
            setAdapterData(null);
            renderDataStatus();
        }
    }

    public void uploadStart() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "StartUpload", "",
                0);
        // Start and resume differ only in the tracked event; both go through upload.
        upload();
    }

    public void uploadResume() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ResumeUpload", "",
                0);
        upload();
    }

    /**
     * 任务上传
     */
    public void upload() {
        // Needs the mode and a bound template. Marking hasBeenUploaded locks item clicks from here
        // on; an existing task is restarted, otherwise a new one keyed "goods:" plus the task id
        // is created with this activity as its listener.
        mPersonalPaused = false;
        mCaptureActionMode.onUploadStart();
        mMediaFileCaptureTemplate.hasBeenUploaded = true;
        refreshHasBeenUpload();
        if (uploadTask != null) {
            uploadTask.restart(this);
        } else {
            uploadTask = MediaFileCapturedManager.getInstance(getApplicationContext())
                    .excuteUpload(this, "goods:" + mTaskId, this, this);
        }
    }

    @Override
    public boolean isSubmited() {
        // Called by the upload side through ISubmit; it reads the template without a null check,
        // so a template must be bound.
        return mMediaFileCaptureTemplate.isSubmit;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is decided by PojoHelper over the template's step list.
        return PojoHelper.isSetpListEmpty(mMediaFileCaptureTemplate);
    }

    @Override
    public void setSubmited() {
        // After this flag is set, back and the upload button both close the page and
        // renderDataStatus shows the done label.
        mMediaFileCaptureTemplate.isSubmit = true;
    }

    public boolean isAlluploaded() {
        // True only when PojoHelper.getStatus reports 64, one of the two codes that switchAction
        // and renderDataStatus handle through the resume path.
        return PojoHelper.getStatus(mMediaFileCaptureTemplate) == 64;
    }

    public Queue<AMediaFile> getMediaFileWaitUpload() {
        // The queue of files still to send is built by PojoHelper from the current template each
        // time this is called.
        return PojoHelper.getMediasCanUpload(mMediaFileCaptureTemplate);
    }

    public void saveLocally() throws Exception {
        if (mCaptureActionMode != null) {
            // Without a mode this does nothing; exceptions from the mode reach the caller, such as
            // saveStash's background work.
            mCaptureActionMode.saveLocally();
        }
    }

    @Override
    public void deletFromLocal() throws Exception {
        // Removes the stored status keyed by mTaskId.
        BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
    }

    public void refreshHasBeenUpload() {
        if (mShipmentCaptureAdapter != null) {
            // Needs a bound template; with no adapter yet nothing happens.
            mShipmentCaptureAdapter.setUpdatingAction(mMediaFileCaptureTemplate.hasBeenUploaded);
            // 刷新bodyControl
            mShipmentCaptureAdapter.notifyDataSetChanged();
        }
    }

    public void showAllUnfilled() {
        // The prompt has a cancel button, and confirming starts the upload even though required
        // steps are still open.
        onDisplayToastDialogConfirm(
                true,
                getString(R.string.message_shipment_capture_status_necessary_filled_all_not));
    }

    public boolean isUploadStartedNotCompleted() {
        // A task that exists but is paused counts as not running, and so does no task at all.
        return uploadTask != null && !uploadTask.isPaused();
    }

    /**
     * 页面Finished
     */
    public void postFinished() {
        // Closes the page 2000 ms later; the run checks finishing again so an earlier close is not
        // repeated.
        if (mSaveAction != null && !isFinishing()) {
            mSaveAction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finishActivity();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void showDialogLoading() {
        super.showDialogLoading();
    }

    public void switchAction() {
        // Decision table for the main button: submitted closes, running pauses, otherwise the
        // status code picks the unfilled prompt (8), a first start (16) or a resume (32 or 64);
        // other codes do nothing before re-rendering.
        if (mMediaFileCaptureTemplate != null) {

            if (mMediaFileCaptureTemplate.isSubmit) {
                finishActivity();
                return;
            }

            if (isUploadStartedNotCompleted()) {
                onPauseUploadTaskAction();
            } else {
                switch (PojoHelper.getStatus(mMediaFileCaptureTemplate)) {
                    case 8:
                        showAllUnfilled();
                        break;
                    case 16:
                        uploadStart();
                        break;
                    case 32:
                    case 64:
                        // 恢复
                        uploadResume();
                        break;
                    default:
                        break;
                }
                renderDataStatus();
            }
        }
    }

    /**
     * 按模板与上传状态刷新底部按钮
     */
    public void renderDataStatus() {
        // Returns early after onDestroy has cleared the button and mode, or while finishing.
        if (mTextViewUploadAction == null || mCaptureActionMode == null || isFinishing()) {
            return;
        }
        if (mMediaFileCaptureTemplate == null) {
            // Without a template, the label shows loading while a load is in flight and no data
            // after it ends; both buttons stay disabled.
            if (loadTemplateTask == null) {
                mTextViewUploadAction.setText(R.string.message_data_none);
                mTextViewUploadAction.setEnabled(false);
                mSaveAction.setEnabled(false);
            } else {
                mTextViewUploadAction.setText(R.string.message_loading);
                mTextViewUploadAction.setEnabled(false);
                mSaveAction.setEnabled(false);
            }
        } else if (mMediaFileCaptureTemplate.isSubmit) {
            mTextViewUploadAction
                    .setText(R.string.action_shipment_task_capture_status_done);
            // Stays enabled after submission because a tap on it closes the page through
            // switchAction.
            mTextViewUploadAction.setEnabled(true);
            mSaveAction.setEnabled(false);
        } else {
            String string = getIntent().getStringExtra(ACTIVITY_TYPE);
            // The no-order mode sets the template name as the title even when it is empty; other
            // modes fall back to the mode's title resource.
            if (StringUtils.isNotEmpty(string)) {
                switch (string) {
                    case ACTIVITY_TYPE_NO_ORDER:
                        setActivityNavTitle(mMediaFileCaptureTemplate.templateName);
                        break;
                    default:
                        if (StringUtils.isNotEmpty(mMediaFileCaptureTemplate.templateName)) {
                            setActivityNavTitle(mMediaFileCaptureTemplate.templateName);
                        } else {
                            setActivityNavTitle(getString(mCaptureActionMode.getTitleStringRes()));
                        }
                        break;
                }
            }
            if (isUploadStartedNotCompleted()) {
                // 上传中
                int[] counts = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                mTextViewUploadAction.setText(getString(
                        mCaptureActionMode
                                .getButtonUploadPausedStringRes(),
                        counts[0], counts[1]));
                mTextViewUploadAction.setEnabled(true);// 暂停
                // 暂存
                mSaveAction.setEnabled(false);
            } else {
                switch (PojoHelper.getStatus(mMediaFileCaptureTemplate)) {
                    case 1:
                        // For status 1 the upload button is disabled, and saving is allowed once
                        // any file is counted, the template has a name or the remark has text.
                        mTextViewUploadAction.setText(mCaptureActionMode.getButtonStringRes());
                        mTextViewUploadAction.setEnabled(false);
                        int[] counts = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                        mSaveAction.setEnabled(counts[1] > 0
                                || isTemplateNameNotEmpty() ||
                                isRemarkEmpty());
                        break;
                    case 8:
                    case 16:
                        mTextViewUploadAction.setText(mCaptureActionMode.getButtonStringRes());
                        // For statuses 8 and 16 the upload button also needs a template name,
                        // while saving is open.
                        mTextViewUploadAction.setEnabled(isTemplateNameNotEmpty());
                        mSaveAction.setEnabled(true);
                        break;
                    case 32:
                    case 64:
                        // For statuses 32 and 64 both buttons are enabled and the label shows the
                        // same uploaded and total counts as during upload.
                        int[] counts2 = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                        mTextViewUploadAction.setEnabled(true);
                        mSaveAction.setEnabled(true);
                        mTextViewUploadAction.setText(getString(
                                mCaptureActionMode
                                        .getButtonUploadingStringRes(),
                                counts2[0], counts2[1]));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private boolean isRemarkEmpty() {
        // Returns true when getRemark yields non-empty text.
        return !TextUtils.isEmpty(getRemark());
    }

    private boolean isTemplateNameNotEmpty() {
        return mMediaFileCaptureTemplate != null
                && !TextUtils.isEmpty(mMediaFileCaptureTemplate.templateName);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture goes through the same single-load guard as the first load.
        initCaptureEnvAndCheckLocalMediaFile();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-renders only when the text crosses between empty and non-empty, tracked with
        // mLastTextEmpty.
        if (StringUtils.isEmpty(s) ^ mLastTextEmpty) {
            mLastTextEmpty = StringUtils.isEmpty(s);
            renderDataStatus();
        }
    }

    public long getCurrentTimestamp() {
        long currentTimestamp;
        // Adds local time elapsed since loading to the server time: server 1,000,000 received at
        // local 400,000, read at local 460,000, gives 1,060,000. Before any load both fields are 0
        // and the local clock comes back unchanged.
        final long timedelta = System.currentTimeMillis() - mLocalTimestampLoaded;
        currentTimestamp = mServerTimestampLoaded
                + timedelta;
        return currentTimestamp;
    }

    private void onLoadServerTimestampAction() {
        // Each call starts a new task; onResume calls this only when the stored server time is
        // missing or stale.
        new LoadServerTimestampAsyncTask().execute(2);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use with the page name that every tracked event in this class uses.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("PackagingMonitor");
        }
        return mPageTrackInfo;
    }

    public String getTaskNum() {
        return getIntent().getStringExtra(TASK_NUM);
    }

    public String getRemark() {
        // Takes the input of the first non-media group only; null when there is no template, no
        // steps or no such group.
        String remark = null;
        if (mMediaFileCaptureTemplate != null && mMediaFileCaptureTemplate.stepList != null) {
            for (MediaFileCaptureGroup group : mMediaFileCaptureTemplate.stepList) {
                if (!group.isMedia) {
                    remark = group.localInput;
                    break;
                }
            }
        }
        return remark;
    }

    public String getReason() {
        return getIntent().getStringExtra(FAILED_REASON);
    }

    public String getNoOrderName() {
        // Returns the template's taskname, or null while no template is bound.
        return mMediaFileCaptureTemplate != null ? mMediaFileCaptureTemplate.taskname : null;
    }

    public final void showDialogAndFinished(String msg) {
        // The dialog is reused; it has no buttons and cannot be cancelled, so it closes only by
        // being dismissed, which finishes the page.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            public void onDialogClick(int i) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                finishActivity();
            }
        });
        // Closes the page 2000 ms later in any case; this needs the upload button, so it must run
        // before onDestroy clears it.
        mTextViewUploadAction.postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    // ------------------------- Task -------------------------------

    /**
     * 加载服务器时间戳
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {

        /**
         * Makes up to four calls: retry counts 0, 1, 2 and 3, stopping after the call made with
         * retry at 3. On the first positive time both fields are written from this background
         * thread, local time first; an exception ends the attempts, and the return value is
         * unused.
         */
        @Override
        protected Long doInBackground(Void... aVoid) {
            try {
                long time = 0L;
                int retry = 0;
                while (true) {
                    time = BizShipmentMonitoring.getInstance().getServerTimeStamp();
                    if (time > 0) {
                        mLocalTimestampLoaded = System.currentTimeMillis();
                        mServerTimestampLoaded = time;
                        break;
                    } else {
                        if (retry > 2) {
                            break;
                        }
                        retry++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // Warns only when no server time was ever stored, so a failed reload after an earlier
            // success keeps the old value without a dialog; the warning's buttons close the page.
            if (!isFinishing() && mServerTimestampLoaded == 0L) {
                onDisplayWarningDialogConfirm(getString(R.string.notification_settings_new_messages));
            }
        }
    }

    /**
     * Loads the template off the UI thread, reusing one already held (as after a restore) before
     * asking the mode to fetch. A fetch error is reported through publishProgress as a dialog that
     * closes the page, and the task then returns null.
     */
    public class LoadTemplateTask extends AsyncTask<Void, Void, MediaFileCaptureTemplate> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showFetchLoading();
        }

        @Override
        protected MediaFileCaptureTemplate doInBackground(Void... voids) {
            MediaFileCaptureTemplate mediaFileCaptures = null;
            if (mMediaFileCaptureTemplate != null) {
                mediaFileCaptures = mMediaFileCaptureTemplate;
            } else {
                mediaFileCaptures = null;
                try {
                    mediaFileCaptures = mCaptureActionMode.fetchTemplate();
                } catch (Exception e) {
                    // publishProgress carries the failure to onProgressUpdate on the UI thread,
                    // where the dialog can be shown.
                    publishProgress();
                }
            }

            return mediaFileCaptures;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (!isFinishing()) {
                // Any button of this error dialog closes the page.
                DialogConfirm dialogConfirm = new DialogConfirm(ShipmentMonitoringCaptureActivity.this);
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

                    public void onDialogClick(int i) {
                        finishActivity();
                    }
                });
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setTextContent(getString(R.string.notification_server_error_data));
                dialogConfirm.show();
            }
        }

        @Override
        protected void onPostExecute(MediaFileCaptureTemplate mediaFileCaptures) {
            super.onPostExecute(mediaFileCaptures);
            // Cleared before binding and rendering so renderDataStatus no longer sees a load in
            // flight and a later refresh may start a new one.
            loadTemplateTask = null;
            if (!isFinishing()) {
                // A template restored meanwhile is kept, and only the loading dialog is hidden.
                if (!mRestoredRefreshed.get()) {
                    bindBodyControl(mediaFileCaptures);
                }
                hideFetchLoading();
            }
        }
    }
}
