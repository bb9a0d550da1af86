/*
 * Shows one factory-template task as two sections, info and media, with a remark line and a submit
 * button, and returns the task's new status to the screen that opened it.
 * TemplateFactoryAllPresent acts as both presenter and controller: it loads the task and decides
 * what to show, and the inner ViewAdapterImp turns a TaskFactoryTemplate into a
 * TemplateFactoryAllViewModel that render applies. The steps run in order: initRuntimeEnv takes
 * the detail from the intent, initBodyControl binds views and creates the presenter, then posts
 * the first load. Results from the part screens come back through onActivityResult, and every
 * status change is written through ActivityResultHelper onto one shared result intent.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryAllConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TemplateFactoryAllPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.CheckNameDescView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryAllViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

/**
 * Acts as the presenter's view, as the click listener for the section rows, submit button and
 * error tips, and as the refresh listener for the lazily inflated empty view.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class FactoryAllTemplateActivity extends ActivityParentSecondary implements ITemplateFactoryAllConcat
        .ITemplateFactoryAllV, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra keys. The id is always sent, while the parcelable detail is sent only by the
     * detail overload of start.
     */
    public static final String _TASK_ID = "task_id";
    public static final String _TASK_DETAIL = "task_detail";
    /**
     * Request code for both start overloads, so the caller can match this screen's result in its
     * own onActivityResult.
     */
    public static final int REQUEST_CODE = 3;

    private TextView mCheckFailedV;
    private CheckNameDescView mInfoV;
    private CheckNameDescView mMediaV;
    private View mSubmitV;

    /**
     * Created on first use by getResultIntent, then reused by every setResultContinue call in this
     * class.
     */
    protected Intent mActivityResultIntent;
    protected View mContentV;
    protected SwipeRefreshLayout mEmptyRefreshV;
    protected View mErrorV;
    protected ViewStub mEmptyVs;
    protected ViewStub mErrorVs;
    /**
     * Set in initBodyControl to a ViewAdapterImp. The render overloads that take a task, error or
     * empty state go through it.
     */
    private ITemplateFactoryAllConcat.ITemplateFactoryAllViewAdapter mViewAdapter;
    /**
     * mPresent and mController point to the same TemplateFactoryAllPresent, assigned together in
     * initBodyControl and nulled together by onRelease.
     */
    protected ITemplateFactoryAllConcat.ITemplateFactoryAllPresent mPresent;
    protected ITemplateFactoryAllConcat.ITemplateFactoryAllController mController;
    /**
     * Stays null when the screen was started by id only. It is saved and restored under the key
     * "detail" and replaced by newer results in onActivityResult.
     */
    private TaskFactoryTemplate mDetail;
    /**
     * One dialog shared by dialogWithConfirm, dialogSubmit and showDialogAndFinished. Each call
     * replaces its listener, labels and text before showing it.
     */
    private DialogConfirm mDialog;

    /**
     * Sends both the id and the parcelable detail, so initRuntimeEnv can hand the presenter a
     * detail it already has.
     */
    public static void start(Activity act, TaskFactoryTemplate detail){
        Intent it = new Intent(act, FactoryAllTemplateActivity.class);
        it.putExtra(_TASK_ID, detail.getTaskId());
        it.putExtra(_TASK_DETAIL, detail);
        act.startActivityForResult(it, REQUEST_CODE);
    }

    /**
     * Sends only the id, so mDetail stays null and the presenter gets only the id to work from.
     */
    public static void start(Activity act, String id){
        Intent it = new Intent(act, FactoryAllTemplateActivity.class);
        it.putExtra(_TASK_ID, id);
        act.startActivityForResult(it, REQUEST_CODE);
    }

    //--------------------------------------override-------------------------------------------------------------------

    public final Intent getResultIntent() {
        // Created lazily so that all status updates in this screen share one Intent instance.
        if(mActivityResultIntent == null){
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.otp_task_detail_contract_us);
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
    }

    /**
     * Calls super.onBackPressed rather than this class's override, so a toolbar back tap logs only
     * "backClick" and not "backPress" as well.
     */
    @Override
    public void onNavIconLeftClickAction() {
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
        // Keeps the latest detail, including one updated by a part screen, across a recreate of
        // the activity.
        outState.putParcelable("detail", mDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDetail = savedInstanceState.getParcelable("detail");
    }

    /**
     * Releases the presenter and controller first, then onRelease nulls both fields. The null
     * checks in reload and in the posted initial load then stop late callbacks from reaching them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresent != null){
            mPresent.onRelease();
        }
        if(mController != null){
            mController.onRelease();
        }
        onRelease();
    }

    @Override
    public void jumpChat(String from, String publish) {
        OneTouchRouteImpl.getInstance().jumpToChat(this, from, publish, getPageInfo().getPageName());
    }

    @Override
    public void showLoading() {
        showDialogLoading(false);
    }

    @Override
    public void hideLoading() {
        dismissDialogLoading();
    }

    /**
     * Each of these three view callbacks builds a model through mViewAdapter and hands it to
     * render(TemplateFactoryAllViewModel).
     */
    @Override
    public void render(TaskFactoryTemplate t) {
        render(mViewAdapter.buildViewModel(t));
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
     * Picks one of three visible states from the model type. Content is hidden with INVISIBLE,
     * while the empty and error views are hidden with GONE. For example, after a TYPE_EMPTY render
     * the empty view is visible, and a later TYPE_NORMAL render shows content again and hides both
     * stubs if they were inflated.
     */
    public void render(TemplateFactoryAllViewModel m){
        setActivityNavTitle(m.getTitle());
        switch (m.getType()){
            case TemplateFactoryAllViewModel.TYPE_NORMAL:
                mContentV.setVisibility(View.VISIBLE);
                if(mErrorV != null){
                    mErrorV.setVisibility(View.GONE);
                }
                if(mEmptyRefreshV != null){
                    mEmptyRefreshV.setVisibility(View.GONE);
                }
                //检查不通过原因
                if(m.isShowRemark()){
                    mCheckFailedV.setVisibility(View.VISIBLE);
                    mCheckFailedV.setText(m.getRemark());
                }else{
                    mCheckFailedV.setVisibility(View.GONE);
                }
                //info
                if (m.isInfoFinished()) {
                    // A finished section gets the b1_5 circle, N2_4 description colour and
                    // "finished" text. An unfinished one gets n1_6, B1_4 and "not finished".
                    mInfoV.setIconBackGround(R.drawable.shape_circle_b1_5);
                    mInfoV.setDescColor(getResources().getColor(R.color.color_standard_N2_4));
                    mInfoV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_finished));
                } else {
                    mInfoV.setIconBackGround(R.drawable.shape_circle_n1_6);
                    mInfoV.setDescColor(getResources().getColor(R.color.color_standard_B1_4));
                    mInfoV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_not_finished));
                }
                //media
                if (m.isMediasFinished()) {
                    mMediaV.setIconBackGround(R.drawable.shape_circle_b5_6);
                    mMediaV.setDescColor(getResources().getColor(R.color.color_standard_N2_4));
                    mMediaV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_finished));
                } else {
                    mMediaV.setIconBackGround(R.drawable.shape_circle_n1_6);
                    mMediaV.setDescColor(getResources().getColor(R.color.color_standard_B1_4));
                    mMediaV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_not_finished));
                }
                // Both rows are enabled or disabled together. ViewAdapterImp sets isJumpEnable to
                // false while the template is waiting to upload.
                if(m.isJumpEnable()){
                    mInfoV.setEnabled(true);
                    mMediaV.setEnabled(true);
                }else{
                    mInfoV.setEnabled(false);
                    mMediaV.setEnabled(false);
                }
                //提交按钮
                mSubmitV.setEnabled(m.isSubmitEnable());
                break;
            case TemplateFactoryAllViewModel.TYPE_EMPTY:
                mContentV.setVisibility(View.INVISIBLE);
                if(mEmptyRefreshV == null){
                    // A ViewStub can be inflated only once, since a second inflate throws because
                    // the stub has left its parent. The null check makes the first TYPE_EMPTY
                    // render inflate it and later renders reuse it.
                    mEmptyRefreshV = (SwipeRefreshLayout)mEmptyVs.inflate();
                    mEmptyRefreshV.setColorSchemeResources(R.color.color_standard_B1_4);
                    mEmptyRefreshV.setOnRefreshListener(this);
                }
                mEmptyRefreshV.setVisibility(View.VISIBLE);
                if(mErrorV != null){
                    mErrorV.setVisibility(View.GONE);
                }
                break;
            // Covers the error type and any other type value. The error stub is inflated once, and
            // its retry tips view calls reload through onClick.
            default:
                mContentV.setVisibility(View.INVISIBLE);
                if(mEmptyRefreshV != null){
                    mEmptyRefreshV.setVisibility(View.GONE);
                }
                if(mErrorV == null){
                    mErrorV = mErrorVs.inflate();
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }
                mErrorV.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Installs a do-nothing listener so that a submit listener left by dialogSubmit cannot fire
     * when OK is pressed here.
     */
    @Override
    public void dialogWithConfirm(String con) {
        if(mDialog == null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                //nothing
            }
        });
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setTextContent(con);
        // If the dialog is already on screen, only its labels and text are updated and show is not
        // called again.
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * Only the positive button submits, and a negative press does nothing. The mPresent check
     * covers a tap that arrives after onRelease.
     */
    @Override
    public void dialogSubmit() {
        if(mDialog == null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    //确认
                    if(mPresent != null){
                        mPresent.submitTemplate();
                    }
                }
            }
        });
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setTextContent(getString(R.string.otp_factoryTemp_all_confirm_content));
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * Final so subclasses cannot skip it. onDestroy relies on it to drop both references after
     * their own release calls.
     */
    @Override
    public final void onRelease() {
        mPresent = null;
        mController = null;
    }

    @Override
    public void jumpInfo(TaskFactoryTemplate t) {
        FactoryPartTemplateActivity.startInfo(this, t);
    }

    @Override
    public void jumpMedia(TaskFactoryTemplate t) {
        FactoryPartTemplateActivity.startMedia(this, t);
    }

    /**
     * Marks the task done on the result intent before opening the finish screen and closing this
     * one, so the caller receives the done status.
     */
    @Override
    public void jumpFinish(TaskFactoryTemplate t) {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildDone(null, t.getTaskId()));
        TaskFinishTemplateActivity.startFactory(this, t.getTaskId());
        finishActivity();
    }

    /**
     * A failed submit leaves the task reported as waiting to submit, and a successful one reports
     * it as done. Both log the outcome under the "submit" event.
     */
    @Override
    public void showSubmitFailed(String id) {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=failed", 0);
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildWaitSubmit(null, id));
    }

    @Override
    public void showSubmitSuccess(String id) {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=success", 0);
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildDone(null, id));
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Reads the detail only when an id extra exists and no detail is held yet. Setting the
        // template's class loader first lets the parcelable extra be unmarshalled.
        if(getIntent() != null && getIntent().hasExtra(_TASK_ID) && (mDetail == null)){
            getIntent().setExtrasClassLoader(TaskFactoryTemplate.class.getClassLoader());
            mDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
        }
    }

    /**
     * Final because it must bind every view before the presenter is created and the first load is
     * posted. The presenter receives the id, this view, and a detail that may be null.
     */
    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        mViewAdapter = new ViewAdapterImp();
        mContentV = findViewById(R.id.template_factory_all_content_v);
        mEmptyVs = (ViewStub)findViewById(R.id.template_factory_all_empty_v);
        mErrorVs = (ViewStub)findViewById(R.id.template_factory_all_error_v);
        mCheckFailedV = (TextView) findViewById(R.id.template_factory_all_failed_v);
        mInfoV = (CheckNameDescView) findViewById(R.id.template_factory_all_info_cnd);
        mInfoV.setOnClickListener(this);
        mInfoV.setIcon(R.drawable.task_factory_template_info_gray);
        mInfoV.setName(getResources().getString(R.string.otp_factoryTemp_all_visitor));
        mInfoV.setInfo(getResources().getString(R.string.otp_factoryTemp_all_visitor_desc));
        mMediaV = (CheckNameDescView) findViewById(R.id.template_factory_all_medias_cnd);
        mMediaV.setOnClickListener(this);
        mMediaV.setName(getResources().getString(R.string.otp_factoryTemp_all_media));
        mMediaV.setInfo(getResources().getString(R.string.otp_factoryTemp_all_media_desc));
        mMediaV.setIcon(R.drawable.task_factory_template_photo_gray);
        mSubmitV = findViewById(R.id.template_factory_all_submit_v);
        mSubmitV.setOnClickListener(this);
        String id = getIntent().getStringExtra(_TASK_ID);
        mPresent = new TemplateFactoryAllPresent(id, this, mDetail);
        mController = (TemplateFactoryAllPresent)mPresent;
        //尽快请求接口
        mSubmitV.post(new Runnable() {
            @Override
            public void run() {
                if(mPresent != null){
                    mPresent.initial();
                }
            }
        });
    }

    /**
     * Handles results from the part screens. A terminal status ends this screen, and otherwise a
     * returned detail replaces mDetail and reloads the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the task is gone: pass the state on, delete it and leave
        TaskFactoryStatusChangePasser other = ActivityResultHelper.getResultTaskFactory(resultCode, data);
        if(other != null){
            // String.valueOf turns a null changeStateTo into "null", which matches no case,
            // whereas a switch on a null String would throw.
            switch (String.valueOf(other.changeStateTo)){
                case "opt_canceled":
                case "opt_expired":
                case "opt_not_found":
                    // Forwards the sub-screen's status unchanged to this screen's caller, deletes
                    // the task in the background, and returns before any detail handling.
                    ActivityResultHelper.setResultContinue(this, getResultIntent(), other);
                    PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(other.taskId));
                    finishActivity();
                    return;
            }
        }
        TaskFactoryTemplate detail = FactoryPartTemplateActivity.getResultDetail(requestCode, resultCode, data);
        if (detail != null) {
            // Falls back to the launch intent's detail when nothing is held yet, then overwrites
            // it with the returned detail a few lines down.
            if(mDetail == null){
                mDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
            }
            boolean hasUpload = FactoryPartTemplateActivity.getResultDetailHasUploaded(requestCode, resultCode, data);
            // The helper returns two counts taken from the media info. The first and second
            // entries are passed to BuildUploading only when the part screen reports an upload.
            int[] aBreakZero = PojoHelper.getUploadedAndAll(detail.getMediaInfo());
            if (hasUpload) {
                ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildUploading
                        (null, detail.getTaskId(), aBreakZero[0], aBreakZero[1], detail.isInfosFinished(), detail
                                .isMediasFinished()));
            }
            mDetail = detail;
            // Feeds the new detail back to the presenter, which leads to a fresh render with the
            // updated finished flags.
            mPresent.initialWith(mDetail);
        }
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_template_factory_all;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once with the page name "task_factory_template", which every analytics event in
        // this screen uses.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("task_factory_template");
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle(){
        return getResources().getString(R.string.otp_factoryTemp_all_title);
    }

    /**
     * Pulling the empty view to refresh and tapping the error tips both end in reload.
     */
    @Override
    public final void onRefresh() {
        reload();
    }

    /**
     * Logs an analytics event for each row or submit tap, then hands the action to the controller.
     * Tapping the error tips reloads without logging.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.id_refresh_network_unavailable_tips){
            reload();
        }else if(id == R.id.template_factory_all_info_cnd){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "clickInfo", "", 0);
            this.mController.onClickInfo();
        }else if(id == R.id.template_factory_all_medias_cnd){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "clickMedia", "", 0);
            this.mController.onClickMedia();
        }else if(id == R.id.template_factory_all_submit_v){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=start", 0);
            this.mController.onClickSubmit();
        }
    }

    /**
     * A no-op after onRelease, because mPresent is then null.
     */
    protected final void reload(){
        if(mPresent != null){
            mPresent.initial();
        }
    }
    //--------------------------------------override end----------------------------------------------------------------

    //--------------------------------------异步删除 ------------------------------------------------------------------
    public static class AsyncDeleteTask implements IAsyncWork.Task{
        /**
         * Static, so the queued delete holds only the task id and no reference to the activity.
         */
        public final String mTaskId;
        public AsyncDeleteTask(String taskId){
            mTaskId = taskId;
        }
        /**
         * Runs the delete on the async work's network path and skips an empty or null id. It
         * returns null, and the callbacks below ignore the result and any error.
         */
        @Override
        public Object onDo() throws Exception {
            if(StringUtils.isNotEmpty(mTaskId)){
                PlatformSupport.getBiz().deleteTaskFactory(mTaskId);
            }
            return null;
        }

        @Override
        public void onThen(Object o) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {

        }

        /**
         * Returning false means the callbacks are never skipped, though they do nothing.
         */
        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }

    //--------------------------------------UI数据组合------------------------------------------------------------------
    private class ViewAdapterImp implements ITemplateFactoryAllConcat.ITemplateFactoryAllViewAdapter {
    
        /**
         * Submit requires both sections finished. Jumps are disabled while PojoHelper.isWaitUpload
         * reports the template as waiting. For example, info finished and media not finished gives
         * submit disabled, and the info row shows "finished" while the media row shows "not
         * finished".
         */
        @Override
        public TemplateFactoryAllViewModel buildViewModel(TaskFactoryTemplate t) {
            String titile = getString(R.string.otp_factoryTemp_all_title);
            //info
            boolean isInfo = t.isInfosFinished();
            //media
            boolean isMedia = t.isMediasFinished();
            //submit
            boolean isSubmit;
            if (isInfo && isMedia) {
                isSubmit = true;
            } else {
                isSubmit = false;
            }
            boolean isJump;
            if (PojoHelper.isWaitUpload(t)) {
                //模板是否在上传中
                isJump = false;
            } else {
                isJump = true;
            }
            boolean isShowRemark;
            String remark;
            // The remark flag is true in both branches, so the remark line is shown either way. An
            // empty checking reason is replaced by the default hint text.
            if (StringUtils.isNotEmpty(t.getReasonsOfChecking())) {
                isShowRemark = true;
                remark = t.getReasonsOfChecking();
            } else {
                isShowRemark = true;
                remark = getString(R.string.otp_factoryTemp_all_default_hint);
            }
            return new TemplateFactoryAllViewModel(titile, isInfo, isMedia, isSubmit, isShowRemark, remark, isJump);
        }

        @Override
        public TemplateFactoryAllViewModel buildEmptyViewModel() {
            // The empty and error models carry only the title, and render picks its branch from
            // their type.
            return TemplateFactoryAllViewModel.newEmpty(getString(R.string.otp_factoryTemp_all_title));
        }

        @Override
        public TemplateFactoryAllViewModel buildErrorViewModel() {
            return TemplateFactoryAllViewModel.newError(getString(R.string.otp_factoryTemp_all_title));
        }
    }


    //--------------------------------------菜单 ----------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the contact-us menu, whose item is routed to the controller's chat action in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.contrat_us, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if(R.id.contrat_us == item.getItemId()){
            // Uses mController without a null check, so this assumes the menu is selected before
            // onDestroy.
            this.mController.onClickChat();
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    //-----------------------------------------------展示dialog并结束页面------------------------------------------------
    @Override
    public void exitWithDetailExpired() {
        // Each exit path records its terminal status under the launch intent's id, shows the
        // message and then closing dialog, and queues a background delete of the same task.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired
                (null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    @Override
    public void exitWithDetailCanceled() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel
                (null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_changed));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    @Override
    public void exitWithDetailNotFound() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound
                (null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_not_found));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    /**
     * The dialog cannot be cancelled and has empty labels, and dismissing it finishes the screen.
     * A timer on mSubmitV also finishes it after 2000 ms unless the screen is already finishing,
     * so the screen closes either way.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                //nothing
            }
        });

        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    finishActivity();
                }
            }
        }, 2000);
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }
}
