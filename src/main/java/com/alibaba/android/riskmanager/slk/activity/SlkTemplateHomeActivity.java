/*
 * Shows a task's template as a list of sub-task rows, opens a step screen for a tapped row, and
 * merges the edited sub-template it sends back before re-rendering and saving it locally. The
 * presenter created in initBodyControl loads the template and calls back into render, renderEmpty
 * or renderError. ViewAdapterImp parses the raw JSON into templateDesc, which then serves as the
 * shared state for the rows, submit, local saves and uploads. A separate forward flow walks the
 * sub-templates by mSubtemplateIndex, uploading each one's pending media and saving it as a draft,
 * then asks the server for forward info and confirms it. Task outcomes go back to the caller
 * through one lazily created result intent.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.TaskFinishTemplateActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizSLKNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.CheckNameDescView;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.component.desc.GroupDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddItemDesc;
import com.alibaba.android.riskmanager.component.desc.MediaItemDesc;
import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;
import com.alibaba.android.riskmanager.component.desc.TemplateDesc;
import com.alibaba.android.riskmanager.component.parser.ComponentParser;
import com.alibaba.android.riskmanager.component.view.sdk.CityDataTask;
import com.alibaba.android.riskmanager.slk.contract.ITemplateFactoryAllContract;
import com.alibaba.android.riskmanager.slk.contract.MediaFileCaptureFactoryProxy;
import com.alibaba.android.riskmanager.slk.contract.MediaFileDataObserver;
import com.alibaba.android.riskmanager.slk.present.SLKTemplateAllPresent;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForward;
import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForwardConfirm;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;
import com.alibaba.android.riskmanager.slk.vm.TemplateFactoryAllViewModel;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Reachable through the get_template route as well as the start helpers; a route launch carries
 * its task id as a taskId query parameter, which initRuntimeEnv copies into the _TASK_ID extra.
 */
@RouteScheme(scheme_host = "get_template")
public class SlkTemplateHomeActivity extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ITemplateFactoryAllContract.ITemplateFactoryAllV {

    /**
     * Intent extra keys read in initBodyControl. SELF_CREATE_FLAG holds "1" for self-created
     * tasks, and "1" is the only value every self-create check in this class compares against.
     */
    public static final String _TASK_ID = "task_id";
    public static final String TASK_NAME = "taskName";
    public static final String SELF_CREATE_FLAG = "self_create_flag";
    public static final String _TASK_DETAIL = "task_detail";
    /**
     * Request code used by both start helpers when they launch this screen for a result.
     */
    public static final int REQUEST_CODE = 3;

    /**
     * Created on first use by getResultIntent, so every status set during the screen's life is
     * written into the same intent.
     */
    protected Intent mActivityResultIntent;
    protected View mContentV;
    protected ViewStub mEmptyVs;
    protected SwipeRefreshLayout mEmptyRefreshV;
    protected ViewStub mErrorVs;
    protected View mErrorV;
    protected ITemplateFactoryAllContract.ITemplateFactoryAllPresent mPresent;
    protected ITemplateFactoryAllContract.ITemplateFactoryAllController mController;
    private Context mCurrentContext;
    private TextView mCheckFailedV;
    private View mSubmitV;
    private TextView mNewAccessTaskForward;
    /**
     * old and current hold templateDesc hash codes from the previous and the latest buildViewModel
     * call. An old of 0 means no build has happened yet, and the RETURN rule treats that like an
     * unchanged template.
     */
    private int old = 0;
    private int current = 0;
    /**
     * Index of the sub-template the forward upload loop is working on. submitTemplate advances it
     * after a successful draft save, and startUpload and doNewAccessTaskForward reset it to 0.
     */
    private int mSubtemplateIndex = 0;
    /**
     * Handle of the running upload; startUpload replaces it on each pass and onSubmitSuccess drops
     * it.
     */
    protected MediaFileCapturedManager.UploadTask mUploadTask;
    private ITemplateFactoryAllContract.ITemplateFactoryAllViewAdapter mViewAdapter;
    private DialogConfirm mDialog;
    private LinearLayout mTemplateSubTasks;
    private RelativeLayout mTaskNameBlock;
    private TextView mTaskNameTitle;
    private EditText mTaskName;
    /**
     * Parsed form of mTemplate.subTemp, set as a side effect of ViewAdapterImp.buildViewModel. It
     * is null until the first successful parse, and the upload, save and merge paths all read it.
     */
    private TemplateDesc templateDesc;

    /**
     * Raw template as loaded or restored; its subTemp string is rewritten from templateDesc after
     * each merged step result.
     */
    private SlkTaskTemplateJson mTemplate;
    private String taskId;
    private String taskName;
    private String isSelfCreate;
    /**
     * Copied from templateDesc during rendering. When true, submit is hidden and onActivityResult
     * ignores results from child screens.
     */
    private boolean mReadOnly;

    /**
     * Supplies the upload manager with the media of the single sub-template at mSubtemplateIndex.
     * The persistence hooks are left empty, and isSubmited and isEmpty always answer false.
     */
    IMediaStatus mIMediaStatus = new IMediaStatus() {
        @Override
        public void saveLocally() throws Exception {

        }

        @Override
        public void setSubmited() {

        }

        @Override
        public boolean isSubmited() {
            return false;
        }

        @Override
        public void deletFromLocal() throws Exception {
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isAlluploaded() {
            // True when no plain media component of the current sub-template has a local file
            // without a remote URL. MediaAddItemDesc entries are not counted in this check.
            return getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty();
        }

        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            // Collects components that have a local file but no remote URL. Plain media items come
            // first and add-items after them, each wrapped in a proxy whose observer writes
            // progress and results back into its descriptor.
            Queue<AMediaFile> aMediaFiles = new LinkedList<>();
            List<MediaItemDesc> captureModelList = new ArrayList<>();
            List<MediaAddItemDesc> captureMediaAddItemDescs = new ArrayList<>();
            // Indexes by mSubtemplateIndex, which startUpload checks against the list size before
            // it starts an upload.
            SubTemplateDesc subTemplateDesc = templateDesc.getSubTemp().get(mSubtemplateIndex);
            List<GroupDesc> groups = subTemplateDesc.getChildren();
            for (GroupDesc group : groups) {
                captureModelList.addAll(group.getMediaComponents());
                captureMediaAddItemDescs.addAll(group.getMediaAddComponents());
            }
            for (final MediaItemDesc mediaItemDesc : captureModelList) {
                if (!TextUtils.isEmpty(mediaItemDesc.getFilePath()) && TextUtils.isEmpty(mediaItemDesc.getMediaUrl())) {
                    AMediaFile mMediaFile = new MediaFileCaptureFactoryProxy(mediaItemDesc, newMediaFileDataObserver(mediaItemDesc));
                    aMediaFiles.add(mMediaFile);
                }
            }
            for (final MediaAddItemDesc mediaItemDesc : captureMediaAddItemDescs) {
                if (!TextUtils.isEmpty(mediaItemDesc.getFilePath()) && TextUtils.isEmpty(mediaItemDesc.getMediaUrl())) {
                    AMediaFile mMediaFile = new MediaFileCaptureFactoryProxy(mediaItemDesc, newMediaFileDataObserver(mediaItemDesc));
                    aMediaFiles.add(mMediaFile);
                }
            }
            return aMediaFiles;
        }
    };

    /**
     * Upload callbacks that drive the forward loop. submitTemplate saves the current sub-template
     * as a draft and advances the index, and onSubmitSuccess re-enters startUpload, which either
     * moves to the next sub-template or ends the loop.
     */
    ISubmit mISubmit = new ISubmit() {
        @Override
        public void onSubmitSuccess() {
            // Drops the finished upload handle before startUpload creates the next one or ends the
            // loop.
            if (mUploadTask != null) {
                mUploadTask = null;
            }
            startUpload();
        }

        @Override
        public void onUploadSuccess() {

        }

        @Override
        public void onSubmitPaused() {
            showToastMessage("Paused", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFileProgressChanged() {

        }

        @Override
        public void onFileUploadSizeChanged() {

        }

        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public boolean submitTemplate() throws Exception {
            // Serialises the sub-template at mSubtemplateIndex, which by now carries the remote
            // URLs the observers wrote into it. It is stored as a draft under its subTaskId and
            // the task id.
            final String templateJson = templateDesc.getSubTemp().get(mSubtemplateIndex).toJsonString();
            String subTaskId = templateDesc.getSubTemp().get(mSubtemplateIndex).getSubTaskId();
            boolean isSuccess = BizSlk.getInstance().saveSubTemplateDraft(subTaskId, taskId, templateJson);
            // Only a successful save moves the loop on. Example with three sub-templates: saves at
            // 0, 1 and 2 leave the index at 3, equal to the list size, so the next startUpload
            // starts the forward request instead of another upload.
            if (isSuccess) {
                mSubtemplateIndex++;
            }
            return isSuccess;
        }

        @Override
        public void onSubmitFailed(Exception e) {
            // Closes the working dialog opened in startUpload and reports that the draft save
            // failed.
            dismissDialogLoading();
            showToastMessage(getResources().getString(R.string.otp_pack_draft_save_failed), Toast.LENGTH_SHORT);

        }

        @Override
        public void onOneFileError(AMediaFile aMediaFile, UploadFileException e) {
        }

    };

    /**
     * Opens the screen for an existing task; a null activity makes this a no-op.
     */
    public static void start(Activity activity, String taskId) {
        if (activity != null) {
            Intent intent = new Intent(activity,
                    SlkTemplateHomeActivity.class);
            intent.putExtra(_TASK_ID, taskId);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Opens the screen for a self-created task, which shows the task-name field and requires a
     * name before submit.
     */
    public static void startSelfCreateTask(Activity activity, String taskId, String taskName) {
        Intent intent = new Intent(activity, SlkTemplateHomeActivity.class);
        intent.putExtra(SELF_CREATE_FLAG, "1");
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(TASK_NAME, taskName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the base back handling directly rather than this class's onBackPressed, so only
        // the backClick event is logged, not backPress as well.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The template is parked in the IntentDataStatic singleton rather than in the Bundle.
        // onRestoreInstanceState and initRuntimeEnv read it back, and onDestroy clears it.
        IntentDataStatic.getInstance().mSlkTaskTemplateJson = mTemplate;

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (IntentDataStatic.getInstance().mSlkTaskTemplateJson != null) {
            mTemplate = IntentDataStatic.getInstance().mSlkTaskTemplateJson;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases presenter and controller before onRelease nulls both fields. Posted callbacks
        // that check mPresent for null then skip their work.
        if (mPresent != null) {
            mPresent.onRelease();
        }

        if (mController != null) {
            mController.onRelease();
        }
        onRelease();
        IntentDataStatic.getInstance().mSlkTaskTemplateJson = null;
    }

    @Override
    public void jumpChat(String caseId, String sellerAliId) {
        OneTouchRouteImpl.getInstance().jumpToChat(this, caseId, sellerAliId, getPageInfo().getPageName());
    }

    @Override
    public void showLoading() {
        showDialogLoading(false);
    }

    @Override
    public void hideLoading() {
        dismissDialogLoading();
    }

    @Override
    public void render(SlkTaskTemplateJson template) {
        // Building the view model also parses and stores templateDesc, so it must happen before
        // rendering.
        render(mViewAdapter.buildViewModel(template));
    }

    @Override
    public void renderError() {
        render(mViewAdapter.buildErrorViewModel());
    }

    @Override
    public void renderEmpty() {
        render(mViewAdapter.buildEmptyViewModel());
    }

    /**
     * Type 0 shows the content, type 1 the empty stub, and any other type the error stub. Each
     * stub is inflated on first use and kept for later renders; only the visibility of the others
     * changes.
     */
    public void render(TemplateFactoryAllViewModel viewModel) {
        setActivityNavTitle(viewModel.getTitle());
        switch (viewModel.getType()) {
            case 0:
                mContentV.setVisibility(View.VISIBLE);
                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }
                if (mEmptyRefreshV != null) {
                    mEmptyRefreshV.setVisibility(View.GONE);
                }

                // Submit visibility follows the read-only flag. The failed-text view is made
                // visible here and then hidden again just below when the model has no remark.
                if (templateDesc != null) {
                    mReadOnly = templateDesc.getReadOnly();
                    if (mReadOnly) {
                        mSubmitV.setVisibility(View.GONE);
                    } else {
                        mSubmitV.setVisibility(View.VISIBLE);
                    }
                    mCheckFailedV.setVisibility(View.VISIBLE);
                }

                if (StringUtil.isEmptyOrNull(viewModel.getRemark())) {
                    mCheckFailedV.setVisibility(View.GONE);
                } else {
                    mCheckFailedV.setText(viewModel.getRemark());
                }
                // Rows are rebuilt from scratch on each render, and removeAllViews keeps repeated
                // renders from stacking rows. A null or empty list leaves the old rows and the
                // submit enabled state untouched.
                List<SubTemplateDesc> subTemplates = viewModel.getSubTemplateDescList();
                if (subTemplates != null) {
                    if (subTemplates.size() > 0) {
                        mTemplateSubTasks.removeAllViews();
                        for (SubTemplateDesc subTask : subTemplates) {
                            View view = LayoutInflater.from(this).inflate(R.layout.item_task_factory_sub_task, null);
                            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.id_task);
                            CheckNameDescView subTaskView = (CheckNameDescView) view.findViewById(R.id.id_sub_task);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            view.setLayoutParams(params);
                            mTemplateSubTasks.addView(view);
                            subTaskView.setName(subTask.getTitle());
                            subTaskView.setInfo(subTask.getDesc());
                            // Only the exact state DONE gets the highlight icon and the finished
                            // text; any other state, null included, is shown as not finished.
                            if (TextUtils.equals(subTask.getState(), "DONE")) {
                                subTaskView.setIcon(subTask.getHighlightIcon());
                                subTaskView.setDescColor(getResources().getColor(R.color.color_standard_N2_4));
                                subTaskView.setDesc(getResources().getString(R.string.otp_factoryTemp_all_finished));
                            } else {
                                subTaskView.setIcon(subTask.getNormalIcon());
                                subTaskView.setDescColor(getResources().getColor(R.color.color_standard_B1_4));
                                subTaskView.setDesc(getResources().getString(R.string.otp_factoryTemp_all_not_finished));
                            }
                            // The model's jump flag only sets whether the row view looks enabled;
                            // the click listener is attached to the container either way.
                            subTaskView.setEnabled(viewModel.isJumpEnable());

                            relativeLayout.setOnClickListener(this);
                            // The tag carries the sub-template, so onClick can pass it to the
                            // controller without a lookup.
                            relativeLayout.setTag(subTask);
                        }

                        mSubmitV.setEnabled(viewModel.isSubmitEnable());

                    }
                }
                break;
            case 1:
                mContentV.setVisibility(View.INVISIBLE);
                if (mEmptyRefreshV == null) {
                    // The empty stub is inflated once, and its pull-to-refresh calls onRefresh,
                    // which reloads through the presenter.
                    mEmptyRefreshV = (SwipeRefreshLayout) mEmptyVs.inflate();
                    mEmptyRefreshV.setColorSchemeResources(R.color.color_standard_B1_4);
                    mEmptyRefreshV.setOnRefreshListener(this);
                }
                mEmptyRefreshV.setVisibility(View.VISIBLE);
                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }
                break;
            default:
                mContentV.setVisibility(View.INVISIBLE);
                if (mEmptyRefreshV != null) {
                    mEmptyRefreshV.setVisibility(View.GONE);
                }
                if (mErrorV == null) {
                    // The error stub is inflated once, and its retry tip goes through onClick,
                    // which reloads.
                    mErrorV = mErrorVs.inflate();
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }
                mErrorV.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void dialogWithConfirm(String msg) {
        // The dialog instance is shared with dialogSubmit and showDialogAndFinished. Each call
        // replaces its listener, labels and text, and the isShowing check keeps it from being
        // shown twice.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                    case Dialog.BUTTON_POSITIVE:
                        break;
                }
            }
        });
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setTextContent(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dialogSubmit() {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                    case Dialog.BUTTON_POSITIVE:
                        if (mPresent != null) {
                            // For a self-created task the trimmed name is handed over first, and
                            // only when the presenter is the concrete SLKTemplateAllPresent, so
                            // the name is in place before submitTemplate runs.
                            if (TextUtils.equals("1", isSelfCreate) && mPresent instanceof SLKTemplateAllPresent) {
                                ((SLKTemplateAllPresent) mPresent).setTaskName(mTaskName.getText().toString().trim());
                            }
                            mPresent.submitTemplate();
                        }
                        break;
                }
            }
        });
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setTextContent(getString(R.string.otp_factoryTemp_all_confirm_content));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public final void onRelease() {
        mPresent = null;
        mController = null;
    }

    @Override
    public void jumpInfo(String taskId) {
        // Opens the step screen for one sub-task with the whole parsed template and the current
        // task name; the edited sub-template comes back through onActivityResult.
        SlkTemplateStepActivity.start(this, taskId, templateDesc, this.taskId, taskName);
    }

    @Override
    public void jumpMedia(SlkTaskTemplateJson taskTemplateDetail) {
    }

    @Override
    public void jumpFinish(SlkTaskTemplateJson taskTemplateDetail) {
        // Marks the task done in the shared result intent before opening the finish screen, so the
        // caller still receives the status after this screen closes.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildDone(null, taskId));
        TaskFinishTemplateActivity.startFactory(this, taskId);
        finishActivity();
    }

    @Override
    public void showSubmitFailed(String dataId) {
        // A failed submit leaves the task waiting for submit in the result passed back to the
        // caller.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=failed", 0);
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
                TaskFactoryStatusChangePasser.BuildWaitSubmit(null, dataId));
    }

    @Override
    public void showSubmitSuccess(String dataId) {
        // A successful submit marks the task done in the result passed back to the caller.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=success", 0);
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
                TaskFactoryStatusChangePasser.BuildDone(null, dataId));
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // A task id is needed from either the extra or a taskId query parameter; without one,
        // nothing else in this method runs.
        if (getIntent() == null ||
                !(getIntent().hasExtra(_TASK_ID) || (getIntent().getData() != null && getIntent().getData().getQueryParameter("taskId") != null))) {
            return;
        }

        // Takes the template saved by onSaveInstanceState when this instance has none yet.
        if (mTemplate == null && IntentDataStatic.getInstance().mSlkTaskTemplateJson != null) {
            mTemplate = IntentDataStatic.getInstance().mSlkTaskTemplateJson;
        }

        try {
            if (getIntent() != null) {
                // Only route launches carry data; a plain start call returns here.
                if (getIntent().getData() == null) {
                    return;
                }
                if (getIntent().getData().getQueryParameter("srcCode") != null) {
                    // srcCode and taskType are written into process-wide fields on
                    // RiskManagerContext, so they outlive this screen.
                    RiskManagerContext.SRC_CODE = getIntent().getData().getQueryParameter("srcCode");
                }
                if (getIntent().getData().getQueryParameter("taskType") != null) {
                    RiskManagerContext.TASK_TYPE = getIntent().getData().getQueryParameter("taskType");
                }
                if (getIntent().getData().getQueryParameter("taskId") != null) {
                    // Copying the query id into the extra lets initBodyControl read the task id
                    // the same way for both launch paths.
                    getIntent().putExtra(_TASK_ID, getIntent().getData().getQueryParameter("taskId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCurrentContext = SlkTemplateHomeActivity.this;
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        CityDataTask.requestData(this.getApplicationContext());
        mViewAdapter = new ViewAdapterImp();
        mContentV = findViewById(R.id.template_factory_all_content_v);
        mEmptyVs = (ViewStub) findViewById(R.id.template_factory_all_empty_v);
        mErrorVs = (ViewStub) findViewById(R.id.template_factory_all_error_v);
        mCheckFailedV = (TextView) findViewById(R.id.template_factory_all_failed_v);
        mTemplateSubTasks = (LinearLayout) findViewById(R.id.template_factory_sub_task);
        mTaskNameBlock = (RelativeLayout) findViewById(R.id.rl_task_name);
        mTaskNameTitle = (TextView) findViewById(R.id.tv_task_name);
        mTaskName = (EditText) findViewById(R.id.et_task_name);
        mSubmitV = findViewById(R.id.template_factory_all_submit_v);
        // Submit stays hidden until a parsed, non-read-only template is rendered.
        mSubmitV.setVisibility(View.GONE);
        mSubmitV.setOnClickListener(this);
        taskId = getIntent().getStringExtra(_TASK_ID);
        taskName = getIntent().getStringExtra(TASK_NAME);
        isSelfCreate = getIntent().getStringExtra(SELF_CREATE_FLAG);
        // One object serves as both presenter and controller. It receives the possibly restored
        // template, so a rebuilt screen can start from it.
        mPresent = new SLKTemplateAllPresent(taskId, this, mTemplate, isSelfCreate);
        mController = (SLKTemplateAllPresent) mPresent;
        // initial is posted to run after the current message, and mPresent is checked again
        // because onRelease may have cleared it by then.
        mSubmitV.post(new Runnable() {
            @Override
            public void run() {
                if (mPresent != null) {
                    mPresent.initial();
                }
            }
        });

        mNewAccessTaskForward = (TextView) findViewById(R.id.new_access_task_forward);
        // The forward link starts hidden, and buildViewModel shows it when the template has a
        // forward message; nothing later in this class hides it again.
        mNewAccessTaskForward.setVisibility(View.GONE);
        mNewAccessTaskForward.setOnClickListener(this);

        if (TextUtils.equals("1", isSelfCreate)) {
            mTaskNameBlock.setVisibility(View.VISIBLE);
            // The label gets a leading * coloured by the span. The span covers only that first
            // character because it is applied before the label text is appended.
            SpannableStringBuilder spannableStringbuilder = new SpannableStringBuilder();
            spannableStringbuilder.append("*");
            spannableStringbuilder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.color_standard_F2_3)),
                    0, spannableStringbuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTaskNameTitle.setText(spannableStringbuilder.append("任务名称"));
            // The initial text is set before the watcher is added, and from then on the watcher
            // keeps taskName in step with the field, so jumpInfo and local saves use the edited
            // name.
            if (!TextUtils.isEmpty(taskName)) {
                mTaskName.setText(taskName);
            }
            mTaskName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    taskName = mTaskName.getText().toString();
                }
            });
        } else {
            mTaskNameBlock.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read-only templates ignore every child result.
        if (!mReadOnly) {
            final TaskFactoryStatusChangePasser passer;
            if ((passer = ActivityResultHelper.getResultTaskFactory(resultCode, data)) != null) {
                // A child reporting cancel, expiry or not-found is forwarded to the caller, the
                // local task is deleted in the background, and this screen closes. Any other state
                // falls through to the sub-template merge.
                switch (String.valueOf(passer.changeStateTo)) {
                    case "opt_canceled":
                    case "opt_expired":
                    case "opt_not_found": {
                        ActivityResultHelper.setResultContinue(this, getResultIntent(), passer);
                        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(passer.taskId));
                        finishActivity();
                    }
                    return;
                }
            }

            // Yields the edited sub-template from the step screen, or null when the result holds
            // none.
            SubTemplateDesc subTemplateDesc = SlkTemplateStepActivity.getResultDetail(requestCode, resultCode, data);
            if (subTemplateDesc != null) {
                if (mTemplate == null && IntentDataStatic.getInstance().mSlkTaskTemplateJson != null) {
                    mTemplate = IntentDataStatic.getInstance().mSlkTaskTemplateJson;
                }
                if (templateDesc != null) {
                    List<SubTemplateDesc> descs = templateDesc.getSubTemp();
                    List<SubTemplateDesc> descsNew = new ArrayList<>();
                    if (descs != null && descs.size() > 0) {
                        // Builds a new list that swaps in the returned sub-template wherever
                        // subTaskId matches and keeps the others in order. Example: ids a, b, c
                        // with b returned become a, b', c.
                        for (SubTemplateDesc desc : descs) {
                            if (TextUtils.equals(desc.getSubTaskId(), subTemplateDesc.getSubTaskId())) {
                                descsNew.add(subTemplateDesc);
                            } else {
                                descsNew.add(desc);
                            }
                        }
                    }
                    templateDesc.setSubTemp(descsNew);
                    // Writes the merged template back into the raw JSON so the presenter
                    // re-initialises and renders from the updated data. saveTemplateLocal then
                    // saves templateDesc in the background.
                    mTemplate.subTemp = templateDesc.toJsonString();
                    mPresent.initialWith(mTemplate);

                    saveTemplateLocal();

                    // The toast text depends on whether the task was self-created.
                    if (TextUtils.equals("1", isSelfCreate)) {
                        showToastMessage(getResources().getString(R.string.apc_slkTemp_autosave_draft_toss), Toast.LENGTH_SHORT);
                    } else {
                        showToastMessage(getResources().getString(R.string.apc_slkTemp_autosave_toss), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_task_factory_template_all;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The page info is created on first request and reused for every analytics event on this
        // screen.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("slkTaskTemplateHome", "S03");
        }
        return mPageTrackInfo;
    }

    @Override
    public final void onRefresh() {
        reload();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.id_refresh_network_unavailable_tips) {
            reload();
        } else if (viewId == R.id.template_factory_all_submit_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=start", 0);
            // A self-created task must have a name typed before submit. taskId is passed right
            // before submit because buildViewModel may have filled it from the template.
            if (TextUtils.equals("1", isSelfCreate) && TextUtils.isEmpty(mTaskName.getText())) {
                showToastMessage("请输入任务名称", Toast.LENGTH_SHORT);
            } else {
                mController.setTaskId(taskId);
                mController.onClickSubmit();
            }
        } else if (viewId == R.id.id_task) {
            // The row's tag holds the sub-template set while rendering.
            SubTemplateDesc subTemplateDesc = (SubTemplateDesc) v.getTag();
            mController.onClickInfo(subTemplateDesc);
        } else if (viewId == R.id.new_access_task_forward) {
            doNewAccessTaskForward();
        }
    }

    /**
     * Re-runs the presenter's initial load; pull-to-refresh and the error retry both come through
     * here.
     */
    protected final void reload() {
        if (mPresent != null) {
            mPresent.initial();
        }
    }

    @Override
    public void exitWithDetailExpired() {
        // Each exit path stores its status in the result intent, shows a message that closes the
        // screen, and deletes the local copy by the launch task id in the background.
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
                TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_expired));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    @Override
    public void exitWithDetailCanceled() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
                TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_changed));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    @Override
    public void exitWithDetailNotFound() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(),
                TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_not_found));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    /**
     * Closes the screen when the dialog is dismissed, or after 2000 ms if it is still open; the
     * isFinishing check keeps the timer from finishing a screen already closing. The
     * non-cancelable flag and the dismiss listener stay on the shared dialog.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                    case Dialog.BUTTON_POSITIVE:
                        break;
                }
            }
        });
        // Both button labels are set empty, so the message is the dialog's whole content.
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SlkTemplateHomeActivity.this.finishActivity();
            }
        });
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    SlkTemplateHomeActivity.this.finishActivity();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        // The contact menu item opens a chat through the controller; other items go to the base
        // class.
        if (R.id.contrat_us == item.getItemId()) {
            mController.onClickChat();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void saveTemplateLocal() {
        IAsyncWork iAsyncWork = PlatformSupport.getAsyncWork();
        // The background task captures the current templateDesc, task id, flag and name at call
        // time.
        IAsyncWork.Task updateTask = new SaveLocalTask(templateDesc, taskId, isSelfCreate, taskName);
        iAsyncWork.startNetwork(updateTask);
    }

    /**
     * Runs through IAsyncWork.startNetwork. DRAFT templates go to the no-order store together with
     * the task name, all others to the shipment-monitoring store, and a null template saves
     * nothing. The result callbacks are empty.
     */
    private static class SaveLocalTask implements IAsyncWork.Task {
        String mTaskId;
        TemplateDesc mTemplate;
        String isSelfCreate;
        String taskName;

        public SaveLocalTask(TemplateDesc template, String taskId, String isSelfCreate, String taskName) {
            this.mTemplate = template;
            this.mTaskId = taskId;
            this.isSelfCreate = isSelfCreate;
            this.taskName = taskName;
        }

        @Override
        public Object onDo() throws Exception {
            if (mTemplate != null) {
                if (TextUtils.equals("DRAFT", mTemplate.getSubStatus())) {
                    BizSLKNoOrderMonitor.getInstance().saveNoOrderTemplateToLocal(mTaskId, mTemplate, taskName);
                } else {
                    BizShipmentMonitoring.getInstance().saveTaskFactoryTemplateToLocal(mTemplate, mTaskId);
                }
            }
            return null;
        }

        @Override
        public void onThen(Object obj) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onFinal() {
        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }

    /**
     * Deletes the local task record for one id in the background; an empty or null id is skipped.
     */
    public static class AsyncDeleteTask implements IAsyncWork.Task {
        public final String mTaskId;

        public AsyncDeleteTask(String taskId) {
            mTaskId = taskId;
        }

        @Override
        public Object onDo() throws Exception {
            if (StringUtils.isNotEmpty(mTaskId)) {
                PlatformSupport.getBiz().deleteTaskFactory(mTaskId);
            }
            return null;
        }

        @Override
        public void onThen(Object obj) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onFinal() {
        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }

    /**
     * Turns loaded data into a view model and, as side effects, sets templateDesc, mTemplate,
     * mReadOnly, submit visibility, taskId when missing, the old and current hashes, and the
     * forward link.
     */
    private class ViewAdapterImp implements ITemplateFactoryAllContract.ITemplateFactoryAllViewAdapter {

        @Override
        public TemplateFactoryAllViewModel buildViewModel(SlkTaskTemplateJson t) {
            String title = "";
            templateDesc = ComponentParser.getInstance().execute(t.subTemp);
            if (templateDesc == null) {
                // A null parse gives the empty model when subTemp was empty and the error model
                // otherwise.
                return TextUtils.isEmpty(t.subTemp) ? buildEmptyViewModel() : buildErrorViewModel();
            }
            if (templateDesc != null) {
                mReadOnly = templateDesc.getReadOnly();
                if (mReadOnly) {
                    mSubmitV.setVisibility(View.GONE);
                } else {
                    mSubmitV.setVisibility(View.VISIBLE);
                }
                mCheckFailedV.setVisibility(View.VISIBLE);
            }
            mTemplate = t;
            if (TextUtils.isEmpty(taskId)) {
                // A launch without a task id takes it from the parsed template, which later
                // submit, save and upload calls then use.
                taskId = templateDesc.getTaskId();
            }

            if (!TextUtils.isEmpty(templateDesc.getTemplateName())) {
                title = templateDesc.getTemplateName();
            }

            current = templateDesc.hashCode();

            boolean isEnabled = true;
            if (templateDesc != null && templateDesc.getSubTemp() != null && templateDesc.getSubTemp().size() > 0) {
                for (SubTemplateDesc subTemplateDesc : templateDesc.getSubTemp()) {
                    if (!TextUtils.isEmpty(subTemplateDesc.getState())
                            && !TextUtils.equals(subTemplateDesc.getState(), "TODO")) {
                        continue;
                    } else {
                        isEnabled = false;
                    }
                }
            } else {
                isEnabled = false;
            }

            // For a RETURN template a fully done list stays disabled while the presenter has no
            // submit action and the parsed template is unchanged since the last build, or this is
            // the first build. A different hash from the previous build enables it again.
            if (TextUtils.equals("RETURN", templateDesc.getSubStatus())) {
                if (isEnabled && !mPresent.getSubmitAction() && (old == 0 || old == current)) {//java对象的hashcode有可能是相同的
                    isEnabled = false;
                }
            }

            // A self-created task also needs a non-empty name in the field at build time.
            if (TextUtils.equals("1", isSelfCreate)) {
                if (TextUtils.isEmpty(mTaskName.getText().toString())) {
                    isEnabled = false;
                }
            }

            // Recorded only after the RETURN check, so that check compares against the previous
            // build.
            old = current;

            String remark;

            // Without a remark from the template, the default hint is shown in its place.
            if (TextUtils.isEmpty(templateDesc.getRemark())) {
                remark = getString(R.string.otp_factoryTemp_all_default_hint);
            } else {
                remark = templateDesc.getRemark();
            }

            if (!StringUtil.isEmptyOrNull(templateDesc.getForwardToMsg())) {
                if (mNewAccessTaskForward != null) {
                    mNewAccessTaskForward.setVisibility(View.VISIBLE);
                    mNewAccessTaskForward.setText(templateDesc.getForwardToMsg());
                }
            }

            return new TemplateFactoryAllViewModel(title, isEnabled, templateDesc.getSubTemp(), remark);
        }

        @Override
        public TemplateFactoryAllViewModel buildEmptyViewModel() {
            return TemplateFactoryAllViewModel.newEmpty(getString(R.string.otp_factoryTemp_all_title));
        }

        @Override
        public TemplateFactoryAllViewModel buildErrorViewModel() {
            return TemplateFactoryAllViewModel.newError(getString(R.string.otp_factoryTemp_all_title));
        }
    }

    /**
     * Starts the forward flow from the first sub-template.
     */
    public void doNewAccessTaskForward() {
        mSubtemplateIndex = 0;
        startUpload();
    }

    public void startUpload() {
        // While the index is inside the list, starts an upload for that sub-template and shows the
        // working dialog unless a loading dialog is already up. When the index equals the list
        // size, every sub-template was saved, so the forward info request starts on the UI thread.
        // Whenever the loop stops, the index returns to 0.
        if (templateDesc != null && templateDesc.getSubTemp() != null && templateDesc.getSubTemp().size() > mSubtemplateIndex) {
            mUploadTask = null;
            // The sync key is the fixed prefix plus the task id, so every sub-template of one task
            // shares it.
            String syncKey = "factory :";
            syncKey += taskId;
            mUploadTask = MediaFileCapturedManager.getInstance(this).excuteUpload(this,
                    syncKey, mIMediaStatus, mISubmit);
            if (!isDialogLoadingShowing()) {
                showDialogWorking(getResources().getString(R.string.otp_customer_access_forward_uploading), false);
            }
        } else {
            dismissDialogLoading();
            if (templateDesc != null && templateDesc.getSubTemp() != null
                    && templateDesc.getSubTemp().size() == mSubtemplateIndex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doStartForward();
                    }
                });
            }
            mSubtemplateIndex = 0;
        }
    }

    /**
     * Mirrors each upload event into the descriptor and, when one is attached, its AMediaFile, so
     * the JSON built from the descriptor and the file object carry the same values.
     */
    private MediaFileDataObserver newMediaFileDataObserver(final MediaItemDesc mediaItemDesc) {
        MediaFileDataObserver mMediaFileDataObserver = new MediaFileDataObserver() {
            @Override
            public void setProgress(int progress) {
                mediaItemDesc.setProgress(progress);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setProgress(progress);
                }
            }

            @Override
            public void setCompressed(boolean compressed) {
                mediaItemDesc.setCompressed(compressed);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setCompressed(compressed);
                }
            }

            @Override
            public void setIsForge(boolean isForge) {
                mediaItemDesc.setForge(isForge);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setIsForge(isForge);
                }
            }

            @Override
            public void setMediaURL(String remoteUrl) {
                mediaItemDesc.setMediaUrl(remoteUrl);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setMediaURL(remoteUrl);
                    mediaItemDesc.getAMediaFile().setValue(remoteUrl);
                }
                // A remote URL also becomes the descriptor's value; a null URL leaves the old
                // value in place.
                if (remoteUrl != null) {
                    mediaItemDesc.setValue(remoteUrl);
                }
            }

            @Override
            public void setValue(String value) {
                mediaItemDesc.setValue(value);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setValue(value);
                }
            }

            @Override
            public void setGps(String gps) {
                mediaItemDesc.setGps(gps);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setGps(gps);
                }
            }

            @Override
            public void setFilePath(String filePath) {
                mediaItemDesc.setFilePath(filePath);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setFilePath(filePath);
                }
            }

            @Override
            public void setFirstFramePath(String firstFramePath) {
                if (mediaItemDesc == null || mediaItemDesc.getAMediaFile() == null) {
                    return;
                }
                // First-frame data is kept only for video media; any other type has it cleared to
                // an empty string.
                if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                    mediaItemDesc.setFirstFramePath(firstFramePath);
                    if (mediaItemDesc.getAMediaFile() != null) {
                        mediaItemDesc.getAMediaFile().setFirstFramePath(firstFramePath);
                    }
                } else {
                    mediaItemDesc.setFirstFramePath("");
                    mediaItemDesc.getAMediaFile().setFirstFramePath("");
                }
            }

            @Override
            public void setFirstFrame(String firstFrame) {
                if (mediaItemDesc == null || mediaItemDesc.getAMediaFile() == null) {
                    return;
                }
                if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                    mediaItemDesc.setFirstFrame(firstFrame);
                    if (mediaItemDesc.getAMediaFile() != null) {
                        mediaItemDesc.getAMediaFile().setFirstFrame(firstFrame);
                    }
                } else {
                    mediaItemDesc.setFirstFrame("");
                    mediaItemDesc.getAMediaFile().setFirstFrame("");
                }
            }
        };
        return mMediaFileDataObserver;
    }

    /**
     * Same mirroring for add-item components, which the upload queue collects after the plain
     * media items.
     */
    private MediaFileDataObserver newMediaFileDataObserver(final MediaAddItemDesc mediaItemDesc) {
        MediaFileDataObserver mMediaFileDataObserver = new MediaFileDataObserver() {
            @Override
            public void setProgress(int progress) {
                mediaItemDesc.setProgress(progress);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setProgress(progress);
                }
            }

            @Override
            public void setCompressed(boolean compressed) {
                mediaItemDesc.setCompressed(compressed);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setCompressed(compressed);
                }
            }

            @Override
            public void setIsForge(boolean isForge) {
                mediaItemDesc.setForge(isForge);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setIsForge(isForge);
                }
            }

            @Override
            public void setMediaURL(String remoteUrl) {
                mediaItemDesc.setMediaUrl(remoteUrl);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setMediaURL(remoteUrl);
                    mediaItemDesc.getAMediaFile().setValue(remoteUrl);
                }
                if (remoteUrl != null) {
                    mediaItemDesc.setValue(remoteUrl);
                }
            }

            @Override
            public void setValue(String value) {
                mediaItemDesc.setValue(value);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setValue(value);
                }
            }

            @Override
            public void setGps(String gps) {
                mediaItemDesc.setGps(gps);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setGps(gps);
                }
            }

            @Override
            public void setFilePath(String filePath) {
                mediaItemDesc.setFilePath(filePath);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setFilePath(filePath);
                }
            }

            @Override
            public void setFirstFramePath(String firstFramePath) {
                if (mediaItemDesc == null || mediaItemDesc.getAMediaFile() == null) {
                    return;
                }
                if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                    mediaItemDesc.setFirstFramePath(firstFramePath);
                    if (mediaItemDesc.getAMediaFile() != null) {
                        mediaItemDesc.getAMediaFile().setFirstFramePath(firstFramePath);
                    }
                } else {
                    mediaItemDesc.setFirstFramePath("");
                    mediaItemDesc.getAMediaFile().setFirstFramePath("");
                }
            }

            @Override
            public void setFirstFrame(String firstFrame) {
                if (mediaItemDesc == null || mediaItemDesc.getAMediaFile() == null) {
                    return;
                }
                if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                    mediaItemDesc.setFirstFrame(firstFrame);
                    if (mediaItemDesc.getAMediaFile() != null) {
                        mediaItemDesc.getAMediaFile().setFirstFrame(firstFrame);
                    }
                } else {
                    mediaItemDesc.setFirstFrame("");
                    mediaItemDesc.getAMediaFile().setFirstFrame("");
                }
            }
        };
        return mMediaFileDataObserver;
    }

    /**
     * Keeps items that have a local file but no remote URL; null or empty input gives an empty
     * list.
     */
    private List<MediaItemDesc> getNonUploadCaptureModels(List<MediaItemDesc> jsonCaptureModelList) {
        if (jsonCaptureModelList == null || jsonCaptureModelList.isEmpty()) {
            return Collections.emptyList();
        }

        List<MediaItemDesc> nonUploadCaptureModels = new ArrayList<>();
        for (MediaItemDesc captureModel : jsonCaptureModelList) {
            if (TextUtils.isEmpty(captureModel.getMediaUrl()) && !TextUtils.isEmpty(captureModel.getFilePath())) {
                nonUploadCaptureModels.add(captureModel);
            }
        }
        return nonUploadCaptureModels;
    }

    /**
     * Gathers the plain media components from every group of the sub-template at
     * mSubtemplateIndex; a null templateDesc gives an empty list.
     */
    private List<MediaItemDesc> getAllUploadCaptureModels() {
        List<MediaItemDesc> captureModelList = new ArrayList<>();
        if (templateDesc != null) {
            SubTemplateDesc subTemplateDesc = templateDesc.getSubTemp().get(mSubtemplateIndex);
            List<GroupDesc> groups = subTemplateDesc.getChildren();
            for (GroupDesc group : groups) {
                captureModelList.addAll(group.getMediaComponents());
            }
        }
        return captureModelList;
    }

    /**
     * Fetches forward info for the task; the result lands in handleNewAccessForwardInfo.
     */
    public void doStartForward() {
        new NewAccessTaskForwardAsyncTask().execute(2, new String[0]);
    }

    public class NewAccessTaskForwardAsyncTask extends AsyncTask<String, Void, NewAccessForward> {

        @Override
        protected void onPreExecute() {
            showDialogLoading(false);
        }

        @Override
        protected NewAccessForward doInBackground(String... params) {
            // Exceptions are printed and become a null result, which the handler reports with a
            // failure toast.
            NewAccessForward data = null;
            try {
                data = BizSlk.getInstance().getNewAccessForwardInfo(taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(NewAccessForward data) {
            super.onPostExecute(data);
            dismissDialogLoading();
            handleNewAccessForwardInfo(data);
        }
    }

    public void handleNewAccessForwardInfo(final NewAccessForward newAccessForward) {
        // An error message gives a failure dialog with only a confirm button. Otherwise a confirm
        // dialog titled with the forward link text asks to forward to the named account.
        if (newAccessForward != null) {
            DialogConfirm dialogConfirm = new DialogConfirm(SlkTemplateHomeActivity.this);
            String title = new String();
            String content = new String();
            boolean mIsErrorMsg = false;
            if (!StringUtil.isEmptyOrNull(newAccessForward.errorMsg)) {
                title = getResources().getString(R.string.otp_forward_task_forward_failed);
                content = newAccessForward.errorMsg;
                dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
                mIsErrorMsg = true;
            } else {
                title = mNewAccessTaskForward.getText().toString();
                content = getResources().getString(R.string.otp_customer_access_forward_confirm_content);
                if (content != null) {
                    // The {{name}} placeholder becomes the name followed by the account in
                    // brackets; name N with account A gives N(A).
                    content = content.replace("{{name}}", newAccessForward.name + "(" + newAccessForward.account + ")");
                }
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
            }

            dialogConfirm.setCustomTitle(title);
            dialogConfirm.setTextContent(content);
            dialogConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);
            dialogConfirm.setCancelable(false);
            final boolean finalMIsErrorMsg = mIsErrorMsg;
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == Dialog.BUTTON_NEGATIVE) {

                    } else if (which == Dialog.BUTTON_POSITIVE) {
                        // Confirming the error dialog does nothing more; only a confirmed forward
                        // offer sends the confirm request.
                        if (!finalMIsErrorMsg) {
                            doConfirmNewAccessTaskForward(newAccessForward);
                        }
                    }
                }
            });
            dialogConfirm.show();
        } else {
            showToastMessage(getResources().getString(R.string.otp_forward_task_forward_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Copies the offer's account, name and forwardId into the task, which sends them together with
     * the task id.
     */
    public void doConfirmNewAccessTaskForward(NewAccessForward newAccessForward) {
        ConfirmNewAccessTaskForwardAsyncTask confirmNewAccessTaskForwardAsyncTask = new ConfirmNewAccessTaskForwardAsyncTask();
        confirmNewAccessTaskForwardAsyncTask.account = newAccessForward.account;
        confirmNewAccessTaskForwardAsyncTask.name = newAccessForward.name;
        confirmNewAccessTaskForwardAsyncTask.forwardId = newAccessForward.forwardId;
        confirmNewAccessTaskForwardAsyncTask.execute(2, new String[0]);
    }

    /**
     * A null result gives a failure toast, an error message a failure dialog, and success shows
     * its message and closes the screen through showDialogAndFinished.
     */
    public void handleConfirmNewAccessForward(NewAccessForwardConfirm newAccessForwardConfirm) {
        if (newAccessForwardConfirm != null) {
            if (!StringUtil.isEmptyOrNull(newAccessForwardConfirm.errorMsg)) {
                DialogConfirm dialogConfirm = new DialogConfirm(SlkTemplateHomeActivity.this);
                String title = new String();
                String content = new String();
                title = getResources().getString(R.string.otp_forward_task_forward_failed);
                content = newAccessForwardConfirm.errorMsg;
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setCustomTitle(title);
                dialogConfirm.setTextContent(content);
                dialogConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);
                dialogConfirm.setCancelable(false);
                dialogConfirm.show();
            } else {
                showDialogAndFinished(getResources().getString(R.string.otp_forward_success));
            }
        } else {
            showToastMessage(getResources().getString(R.string.otp_forward_task_forward_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The fields are set by doConfirmNewAccessTaskForward before execute and read in the
     * background call.
     */
    public class ConfirmNewAccessTaskForwardAsyncTask extends AsyncTask<String, Void, NewAccessForwardConfirm> {

        String account;
        String name;
        String forwardId;

        @Override
        protected void onPreExecute() {
            showDialogLoading(false);
        }

        @Override
        protected NewAccessForwardConfirm doInBackground(String... params) {
            NewAccessForwardConfirm data = null;
            try {
                // Exceptions are printed and become a null result, which
                // handleConfirmNewAccessForward reports with a toast.
                data = BizSlk.getInstance().confirmNewAccessForward(taskId, account, name, forwardId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(NewAccessForwardConfirm data) {
            super.onPostExecute(data);
            dismissDialogLoading();
            handleConfirmNewAccessForward(data);
        }
    }
}
