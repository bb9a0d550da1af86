/*
 * Lets the user hand a task over to another person by typing a phone number or account, then
 * reports the outcome back to the calling screen through the activity result. initRuntimeEnv
 * copies the source code and task type from the launch intent into instance fields and into the
 * shared RiskManagerContext statics, and the layout, page tracking name, visible controls and
 * submit rules all branch on that shared task type. Submitting goes through requestForward(),
 * which runs ForwardTask on a background thread and, on success or on a known task-state error,
 * fills the shared result intent and finishes. A second path, requestForName, looks up the partner
 * behind a phone number, checks it with canForward, asks for confirmation and sends a factory or
 * goods forward through PlatformSupport. One reusable DialogConfirm serves warnings, the success
 * notice and the closing notice, so whichever method configured it last decides its labels and
 * dismiss behaviour.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.support.onetouch.model.ForwardInfo;

import java.util.Timer;
import java.util.TimerTask;

public class SLKTaskForwardActivity extends ActivityParentSecondary
        implements TextWatcher, View.OnClickListener {

    /**
     * Base of the web page opened by the select-email control; onClick appends the raw task ID
     * from the intent, so an ID of 42 ends the URL with taskId=42.
     */
    private static final String _FORWARD_URL = "https://activity.alibaba.com/helpcenter/partner_task_switch.html?taskId=";
    /**
     * Intent extra key for the task ID; initRuntimeEnv only reads srcCode and taskType when this
     * extra is present, and every forward call, result and local delete uses its value.
     */
    public static final String _TASK_ID = "task_id";
    /**
     * Intent extra key for a TaskFactoryDetail parcelable; canForward reads its owner ID and the
     * factory forward request reads its state codes and begin time from it.
     */
    public static final String _TASK_DETAIL = "task_detail";

    /**
     * Request code that start passes to startActivityForResult, so the launching screen can match
     * this activity's result.
     */
    public static final int REQUEST_CODE = 4;
    public static final int RESULT_CODE = 5;

    /**
     * Copied from the launch intent and left empty when neither an extra nor a URI query parameter
     * supplies them; ForwardTask receives them as its second and third parameters.
     */
    public String mSrcCode = "";
    public String mTaskType = "";

    /**
     * Phone number or account typed by the user or filled from the web page result; its emptiness
     * drives the submit and delete controls through afterTextChanged.
     */
    protected EditText mNameEt;

    private View mSubmitV;
    private View mDeleteV;
    private TextView mCompanyName;
    /**
     * Single dialog shared by showWarning, showForwardSucDialogAndFinish and
     * showDialogAndFinished; each call overwrites its labels, text and listeners.
     */
    private DialogConfirm mDialog;
    /**
     * Confirmation dialog built once by confirmDialog and kept apart from mDialog, so a warning
     * shown through mDialog does not replace its confirm action.
     */
    private DialogConfirm mDialogWarningConfirm;
    /**
     * Last ForwardInfo returned from the web page opened with request code 3.
     */
    private ForwardInfo mForwardInfo;
    private TextView mForwardTips;
    /**
     * Created lazily by getResultIntent and reused by every ActivityResultHelper call in this
     * class.
     */
    protected Intent mActivityResultIntent;

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the parent's onBackPressed directly rather than this class's override, so a
        // navigation-icon tap logs only backClick and not backPress as well.
        super.onBackPressed();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either dialog may never have been built, hence the null checks; dismissing them here
        // keeps neither attached to the destroyed window.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (mDialogWarningConfirm != null) {
            mDialogWarningConfirm.dismiss();
        }
    }

    /**
     * Launches this screen for result with REQUEST_CODE; the task ID goes under _TASK_ID while
     * type and source code use the plain keys taskType and srcCode that initRuntimeEnv reads back.
     */
    public static void start(Activity activity, String id, String srcCode, String taskType) {
        Intent intent = new Intent(activity, SLKTaskForwardActivity.class);
        intent.putExtra(_TASK_ID, id);
        intent.putExtra("taskType", taskType);
        intent.putExtra("srcCode", srcCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Any exception in this block, such as one from a missing data URI when an extra is
        // absent, is printed and skips the remaining steps, including the static assignments
        // below.
        try {
            // Without the task ID extra nothing is read and both fields keep their empty defaults.
            if (getIntent() != null && getIntent().hasExtra(_TASK_ID)) {
                // An extra takes precedence; otherwise the value comes from the srcCode query
                // parameter of the intent's data URI, and an absent parameter gives an empty
                // string. For example, no extra and data ending in ?srcCode=abc gives abc.
                if (getIntent().hasExtra("srcCode")) {
                    mSrcCode = getIntent().getStringExtra("srcCode");
                } else {
                    if (getIntent().getData().getQueryParameter("srcCode") != null) {
                        mSrcCode = getIntent().getData().getQueryParameter("srcCode");
                    } else {
                        mSrcCode = "";
                    }
                }

                // Same extra-then-URI lookup as for srcCode; the result decides layout, page name
                // and submit rules throughout the activity.
                if (getIntent().hasExtra("taskType")) {
                    mTaskType = getIntent().getStringExtra("taskType");
                } else {
                    if (getIntent().getData().getQueryParameter("taskType") != null) {
                        mTaskType = getIntent().getData().getQueryParameter("taskType");
                    } else {
                        mTaskType = "";
                    }
                }

                // Stored in shared statics because getLayoutContent, getPageInfo, initBodyControl,
                // canForward and both requestForward methods read RiskManagerContext.TASK_TYPE
                // rather than mTaskType.
                RiskManagerContext.SRC_CODE = mSrcCode;
                RiskManagerContext.TASK_TYPE = mTaskType;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        mNameEt = (EditText) findViewById(R.id.forward_phone_et);
        // The keyboard is requested 500 ms later from a Timer; the isActivityAvaiable check keeps
        // it from touching a screen closed in the meantime.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isActivityAvaiable()) {
                    InputMethodManager inputManager = (InputMethodManager) mNameEt
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mNameEt, 0);
                }
            }
        }, 500);
        mCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mDeleteV = findViewById(R.id.delete_v);
        // Delete starts hidden and submit starts disabled; afterTextChanged switches both once the
        // field has text.
        mDeleteV.setVisibility(View.GONE);
        mDeleteV.setOnClickListener(this);
        mNameEt.addTextChangedListener(this);
        mSubmitV = findViewById(R.id.task_forward_submit_v);
        mSubmitV.setOnClickListener(this);
        mSubmitV.setEnabled(false);
        // The null check allows a layout without the select-email control; the listener is only
        // attached when it exists, and credit_survey hides it.
        if (findViewById(R.id.select_email_tv) != null) {
            findViewById(R.id.select_email_tv).setOnClickListener(this);
            if (TextUtils.equals("credit_survey", RiskManagerContext.TASK_TYPE)) {//采购调研隐藏
                findViewById(R.id.select_email_tv).setVisibility(View.GONE);
            }

        }
        mForwardTips = (TextView) findViewById(R.id.task_forward_tips);
        // The tips view may be absent from the layout; the special tip text is only set for
        // drawer_check_partner, other types keep the layout's own text.
        if (mForwardTips != null && TextUtils.equals("drawer_check_partner", RiskManagerContext.TASK_TYPE)) {
            mForwardTips.setText(getString(R.string.otp_records_factory_task_forwards_tips));
        }

    }

    @Override
    protected final int getLayoutContent() {
        // cargo_inspection and credit_survey use the goods layout, every other type, an empty one
        // included, uses the factory layout. It reads the shared TASK_TYPE, so it sees whatever
        // initRuntimeEnv stored.
        return !TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE)
                && !TextUtils.equals("credit_survey", RiskManagerContext.TASK_TYPE)
                ? R.layout.activity_shipment_monitoring_task_forward
                : R.layout.activity_shipment_monitoring_task_goods_forward;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and cached; only cargo_inspection gets task_good_forward, so credit_survey,
        // although it shares the goods layout, is tracked as task_factory_forward.
        if (mPageTrackInfo == null) {
            if (TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE)) {
                mPageTrackInfo = new PageTrackInfo("task_good_forward");
            } else {
                mPageTrackInfo = new PageTrackInfo("task_factory_forward");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_forward_title);
    }

    @Override
    public void onClick(View v) {
        // Submit goes through requestForward(), which validates the field before anything is sent.
        if (v.getId() == R.id.task_forward_submit_v) {//转交按钮
            requestForward();
        } else if (v.getId() == R.id.select_email_tv) {
            // Opens the web page through jumpToUrl with request code 3; an account picked there
            // comes back in onActivityResult.
            jumpToUrl(_FORWARD_URL
                    + getIntent().getStringExtra(_TASK_ID), "");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "select_email", "status=start", 0);
        } else if (v.getId() == R.id.delete_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "delete", "status=start", 0);
            // Clearing the field fires afterTextChanged, which disables submit and hides this
            // delete control again.
            if (mNameEt != null) {
                mNameEt.setText("");
            }

            if (mCompanyName != null) {
                mCompanyName.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one jumpToUrl uses for the web page; other codes and cancelled
        // results are left to the parent call above.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("ForwardInfo")) {
                mForwardInfo = data.getParcelableExtra("ForwardInfo");
                // The field and company name are only filled when the returned data carries a task
                // account; filling the field fires afterTextChanged, which enables submit for a
                // non-empty account.
                if (mNameEt != null && mForwardInfo != null && mForwardInfo.getData() != null
                        && mForwardInfo.getData().getTaskAccount() != null) {
                    mNameEt.setText(mForwardInfo.getData().getTaskAccount());
                    mCompanyName.setText(mForwardInfo.getData().getPartner());
                }
            }
        }
    }

    public void requestForward() {
        // Goods and credit_survey forwards accept any non-empty text and log a forward event; an
        // empty field does nothing, and afterTextChanged keeps submit disabled then as well.
        if (TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE)
                || TextUtils.equals("credit_survey", RiskManagerContext.TASK_TYPE)) {
            if (!TextUtils.isEmpty(mNameEt.getText().toString())) {
                onPostFeedbackTaskAction(mNameEt.getText().toString(), mSrcCode,
                        mTaskType);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=start", 0);
            }
        } else {
            // Other task types need exactly 11 characters of any kind: 12345678901 passes,
            // 1234567890 shows the phone error toast. Both branches send the text through
            // ForwardTask, not through requestForName.
            if (mNameEt.getText().length() != 11) {//11位手机
                Toast.makeText(SLKTaskForwardActivity.this, R.string.otp_common_error_phone, Toast.LENGTH_LONG).show();
            } else {
                onPostFeedbackTaskAction(mNameEt.getText().toString(), mSrcCode,
                        mTaskType);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=start", 0);
            }
        }
    }

    /**
     * Opens only http or https URLs, compared case-insensitively, in the common web view with
     * result request code 3; empty or other URLs are ignored without a message. A null trace ID
     * becomes an empty string before it is saved and attached.
     */
    public void jumpToUrl(String jumpUrl, String activityTraceId) {
        if (TextUtils.isEmpty(activityTraceId)) {
            activityTraceId = "";
        }
        if (!TextUtils.isEmpty(jumpUrl)) {
            if (jumpUrl.toLowerCase().startsWith("http://") || jumpUrl.toLowerCase().startsWith("https://")) {
                saveActivityId(activityTraceId);
                HybridRequest request = new HybridRequest(jumpUrl, "");
                request.mPageTrackName = jumpUrl;
                request.mPageTrackId = activityTraceId;
                request.mEnableAnimation = true;
                request.mIgnoreDefaultExtParams = false;
                request.mMenuFlag = 0;
                HybridInterface.getInstance().navToCommonWebViewForResult(this, request, 3);
            }
        }
    }

    /**
     * For task types other than cargo_inspection, refuses with a warning and a forwardSelf event a
     * partner whose Ali ID equals the task owner's ID from the _TASK_DETAIL extra.
     * TextUtils.equals treats two nulls as equal, so missing IDs on both sides also count as
     * forwarding to oneself. Goods tasks always pass.
     */
    public boolean canForward(PartnerInfo partnerInfo) {
        if (!TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE)) {
            TaskFactoryDetail taskFactoryDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
            //判断是转发给自己
            String dataInfoOwnerId = taskFactoryDetail.getOwnerId();
            if (TextUtils.equals(partnerInfo.partnerAliId, dataInfoOwnerId)) {
                showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_same_ali_id_alert_content));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=forwardSelf", 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the signed-in account's phone with the field text; with no account the phone is
     * empty, so an empty field then also counts as the user's own phone.
     */
    public boolean isMyPhone() {
        String phoneNumber = "";
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            phoneNumber = accountInfo.phoneNum;
        }
        return TextUtils.equals(phoneNumber, mNameEt.getText().toString());
    }

    /**
     * Looks up the partner behind the typed phone, then hands a partner that passes canForward to
     * confirmDialog. The own-phone warning only informs; the lookup still runs right after it.
     */
    public void requestForName() {
        if (isMyPhone()) {
            showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_self_phone_alert_content));
        }
        showDialogLoading();
        // The phone is captured on the calling thread so the background lookup and the later
        // confirmation use the same value even if the field changes meanwhile.
        final String phone = mNameEt.getText().toString();
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        asyncWork.startNetwork(new IAsyncWork.Task<PartnerInfo>() {

            @Override
            public PartnerInfo onDo() throws Exception {
                return PlatformSupport.getBiz().getForwardName(phone);
            }

            @Override
            public void onThen(PartnerInfo partnerInfo) {
                // A null partner means no one was found and gets its own message, while a thrown
                // exception goes to onError and shows the network error.
                if (partnerInfo != null) {
                    if (canForward(partnerInfo)) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=success", 0);
                        confirmDialog(partnerInfo, phone);
                    }
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=failed", 0);
                    showNoNameFetched();
                }
            }

            @Override
            public void onError(Exception ex) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=failed", 0);
                showFechError();
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return isFinishing();
            }

        });
    }

    /**
     * Sends the confirmed forward on a network thread; goods tasks need only the task ID and
     * phone, factory tasks also pass the partner and the task's current state.
     */
    public void requestForward(final String phone, final PartnerInfo partnerInfo) {
        showDialogLoading(false);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=start", 0);
        // Task type and ID are read here on the calling thread and captured as finals for onDo.
        final boolean isGoods = TextUtils.equals("cargo_inspection", RiskManagerContext.TASK_TYPE);
        final String taskId = getIntent().getStringExtra(_TASK_ID);
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        asyncWork.startNetwork(new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                if (isGoods) {
                    return PlatformSupport.getBiz().forwardGoodTask(taskId, phone);
                } else {
                    String subStatus = null;
                    String status = null;
                    long beginTime = 0;
                    // Without the detail extra the state codes stay null and the begin time 0, and
                    // these defaults are sent as they are.
                    TaskFactoryDetail taskFactoryDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
                    if (taskFactoryDetail != null) {
                        subStatus = taskFactoryDetail.getMobileSubStateCode();
                        status = taskFactoryDetail.getMobileStateCode();
                        beginTime = taskFactoryDetail.getStateBeginDate();
                    }
                    return PlatformSupport.getBiz().forwardFactoryTask(taskId, phone, status, subStatus,
                            partnerInfo.partnerAliId, partnerInfo.partnerUserName, partnerInfo.partnerId, partnerInfo.partnerName,
                            beginTime);
                }
            }

            @Override
            public void onThen(Boolean aBoolean) {
                // A null result counts as failure, so only a true value reaches onForwardSuccess.
                if (Boolean.valueOf(aBoolean == null ? false : aBoolean.booleanValue())) {
                    onForwardSuccess();
                } else {
                    onForwardFailed();
                }
            }

            @Override
            public void onError(Exception ex) {
                // Each of the three factory errors first stores a status-change result, then shows
                // a closing dialog and deletes the local task copy; any other error only logs a
                // failure and shows a warning, leaving the screen open.
                if (ex instanceof TaskFactoryExpiredException) {
                    //任务过期的要先通知外面更新结果数据
                    ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    //显示结果
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else if (ex instanceof TaskFactoryStatusChangedException) {
                    //任务状态被动的要先通知外面更新结果数据
                    ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    //显示结果
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else if (ex instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    //显示结果
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=failed", 0);
                    showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_failed));
                }
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return isFinishing();
            }
        });
    }

    /**
     * Shown when the lookup returned no partner.
     */
    public void showNoNameFetched() {
        showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_get_partner_failed_content));
    }

    /**
     * Shown when the partner lookup threw, using the network-error text.
     */
    public void showFechError() {
        showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.shipment_factory_network_error));
    }

    //转发任务成功后处理
    public void onForwardSuccess() {
        // Deletes the local copy of the task, records the forward result, then shows the success
        // dialog that finishes the activity; the result is set before finishing so the caller
        // receives it.
        PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=success", 0);
        setTaskFactoryForwardedSuccessResult();
        showForwardSucDialogAndFinish();
    }

    /**
     * Returns the same Intent on every call, so each ActivityResultHelper call in this activity
     * works on one shared object.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    //设置转发成功的结果
    public void setTaskFactoryForwardedSuccessResult() {
        // Passes a forward status change for this task ID through the shared result intent.
        ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                TaskFactoryStatusChangePasser.BuildForward(null, getIntent().getStringExtra(_TASK_ID)));
    }

    /**
     * Used when the server answered false or null rather than throwing; shows the failure text
     * with an empty title.
     */
    public void onForwardFailed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=failed", 0);
        showWarning("", getString(R.string.otp_forward_failed));
    }

    /**
     * Builds the dialog and its labels once but replaces the click listener and text on every
     * call, so the confirm button forwards the partner and phone of the latest lookup. The
     * {partnerName} and {partnerCompany} placeholders are filled from partnerUserName and
     * partnerName; with values X and Y, a template reading {partnerName} of {partnerCompany}
     * becomes X of Y.
     */
    public void confirmDialog(final PartnerInfo partnerInfo, final String phone) {
        if (mDialogWarningConfirm == null) {
            mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
            mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        }
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm
                .OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        requestForward(phone, partnerInfo);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
        mDialogWarningConfirm.setTextContent(getString(R.string.otp_forward_get_partner_info_content).replace("{partnerName}", partnerInfo.partnerUserName).replace("{partnerCompany}", partnerInfo.partnerName));
        // Shown only when not already visible, so a repeated lookup just updates the text and
        // action of an open dialog.
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    //=================文本框监听==================
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submit and delete both follow whether the text is empty: typing one character enables
        // submit and shows delete, clearing it reverses both.
        mSubmitV.setEnabled(StringUtils.isNotEmpty(s));
        if (mDeleteV != null) {
            if (StringUtils.isNotEmpty(s)) {
                mDeleteV.setVisibility(View.VISIBLE);
            } else {
                mDeleteV.setVisibility(View.GONE);
            }
        }
    }


    //============================================
    public final void showForwardSucDialogAndFinish() {
        // Success notice with no buttons and no cancel: the activity finishes either when the
        // dialog is dismissed or 2000 ms later through a runnable posted on the submit view,
        // whichever comes first; the isFinishing checks keep the second path from finishing again.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(getString(R.string.otp_forward_success));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        });
        mSubmitV.postDelayed(new Runnable() {
            @Override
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

    /**
     * Plain warning with one OK button; clearing the dismiss listener matters because the shared
     * dialog may still carry a finishing listener from an earlier notice, so dismissing a warning
     * leaves the screen open.
     */
    public final void showWarning(String title, String content) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel(getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(content);
        mDialog.setCustomTitle(title);
        mDialog.setOnDismissListener(null);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Closing notice for task-state errors: like the success notice it finishes on dismiss or
     * after 2000 ms, but its dismiss listener calls finishActivity without an isFinishing check.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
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
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Starts ForwardTask with the text, source code and task type as its three string parameters,
     * in that order; the leading 2 is passed to execute as is.
     */
    public void onPostFeedbackTaskAction(final String feedbackText, String srcCode, String taskType) {
        new ForwardTask().execute(2, new String[]{feedbackText, srcCode, taskType});
    }

    /**
     * Background forward through BizSlk; doInBackground stores any exception in mError instead of
     * throwing, and onPostExecute maps the stored error or the result to the screen's response.
     */
    public class ForwardTask extends AsyncTask<String, Void, Boolean> {

        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Working dialog with the forwarding message, shown before the background call starts.
            showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                // Missing parameters return false without calling the server, which onPostExecute
                // shows as the failure toast.
                if (params == null || params.length == 0) return false;
                // The field text is passed twice, as the third and the last argument, with an
                // empty string before srcCode and taskType.
                result = BizSlk.getInstance().slkForwardTask(SLKTaskForwardActivity.this, SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID),
                        params[0], "", params[1], params[2], params[0]);
            } catch (TaskGoodFinishedException e) {
                mError = e;
            } catch (TaskGoodStrongRelationException e) {
                mError = e;
            } catch (TaskGoodStatusChangedException e) {
                mError = e;
            } catch (TaskGoodExpiredException e) {
                mError = e;
            } catch (Exception e) {
                mError = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Returns early without touching dialogs or the result once the activity is finishing.
            if (SLKTaskForwardActivity.this.isFinishing()) {
                return;
            }

            SLKTaskForwardActivity.this.dismissDialogLoading();
            // Each known goods-task error stores a status-change result first, deletes the local
            // goods task and shows a closing dialog; finished and strong-relation errors store the
            // same status-changed result and differ only in the message shown.
            if (mError != null && mError instanceof TaskGoodExpiredException) {
                //任务过期的要先通知外面更新结果数据
                ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildExpire(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID)));
                //删除老任务
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID));
                //显示结果
                showDialogAndFinished(getString(R.string.otp_task_error_expired));
            } else if (mError != null && mError instanceof TaskGoodStatusChangedException) {
                //任务状态被动的要先通知外面更新结果数据
                ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildStatusChanged(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID)));
                //删除老任务
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID));
                //显示结果
                showDialogAndFinished(getString(R.string.otp_task_error_changed));
            } else if (mError != null && mError instanceof TaskGoodFinishedException) {
                //任务状态被动的要先通知外面更新结果数据
                ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildStatusChanged(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID)));
                //删除老任务
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID));
                //显示结果
                showDialogAndFinished(getString(R.string.otp_task_error_finish));
            } else if (mError != null && mError instanceof TaskGoodStrongRelationException) {
                //任务状态被动的要先通知外面更新结果数据
                ActivityResultHelper.setResultContinue(SLKTaskForwardActivity.this, getResultIntent(),
                        TaskGoodStatusChangePasser.BuildStatusChanged(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID)));
                //删除老任务
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID));
                //显示结果
                showDialogAndFinished(getString(R.string.ot_task_error_strong_relation));
            } else {
                // Unknown errors are cleared here, so they end in the generic failure toast
                // because the result stayed false.
                mError = null;
                // On success the captured media files for this task are deleted, the forward
                // result is stored and the activity closes at once, without the success dialog
                // used by onForwardSuccess.
                if (result != null && result.booleanValue()) {
                    MediaFileCapturedManager.asyncDelete(SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID), null);
                    Toast.makeText(SLKTaskForwardActivity.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                    ActivityResultHelper.setResultForForward(SLKTaskForwardActivity.this, getResultIntent(),
                            SLKTaskForwardActivity.this.getIntent().getStringExtra(_TASK_ID));
                    finishActivity();
                } else {
                    Toast.makeText(SLKTaskForwardActivity.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * True only while the activity is neither finishing nor, from API 17 on, destroyed; the
     * delayed keyboard task relies on it.
     */
    protected boolean isActivityAvaiable() {
        boolean ret;
        Activity activity = this;
        if (activity == null) {
            ret = false;
        } else {
            //17对应Android4.2,只有4.2及以上的系统才有isDestroyed()这个方法
            if (Build.VERSION.SDK_INT < 17) {
                ret = !activity.isFinishing();
            } else {
                ret = !activity.isFinishing() && !activity.isDestroyed();
            }
        }
        return ret;
    }

}
