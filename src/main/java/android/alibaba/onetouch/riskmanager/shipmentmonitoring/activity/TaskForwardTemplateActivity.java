/*
 * Lets the user hand a shipment-monitoring task to someone else, named by a phone number that is
 * typed in or filled from a web page. Goods tasks go through ForwardTask, which posts the entered
 * text to BizShipmentMonitoring. Factory tasks first look the phone up as a partner on a network
 * worker, refuse the task owner's own account, ask for confirmation and then call
 * forwardFactoryTask. Both paths report to the caller through one lazily built result Intent and
 * close the screen after success or a task-state error. The task type and id are read from the
 * launching Intent built by startGood or startFactory, and one shared DialogConfirm is
 * reconfigured for each warning or closing message.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.support.onetouch.model.ForwardInfo;

@Deprecated
public class TaskForwardTemplateActivity extends ActivityParentSecondary implements TextWatcher, View.OnClickListener {

    /**
     * Request code passed to startActivityForResult by both start helpers, so the caller can match
     * this screen's result.
     */
    public static final int REQUEST_CODE = 4;
    public static final int RESULT_CODE = 5;
    public static final String _TASK_ID = "task_id";
    public static final String _TASK_DETAIL = "task_detail";
    public static final String _TASK_TYPE = "type";
    public static final String _TYPE_GOODS = "good";
    public static final String _TYPE_FACTORY = "factory";
    /**
     * Help-center page that lets the user pick a recipient; the task id is appended directly, so
     * the id must already be URL-safe.
     */
    private static final String _FORWARD_URL = "https://activity.alibaba.com/helpcenter/partner_task_switch.html?taskId=";
    private View mDeleteV;
    protected EditText mNameEt;
    private View mSubmitV;
    /**
     * Last ForwardInfo returned by the web page; only its task account is copied into the input
     * field.
     */
    private ForwardInfo mForwardInfo;
    /**
     * Single dialog shared by showWarning, showDialogAndFinished and
     * showForwardSucDialogAndFinish; each call overwrites its labels and listeners.
     */
    private DialogConfirm mDialog;
    /**
     * Built on first use by getResultIntent and then reused, so every result set from this screen
     * goes through the same Intent instance.
     */
    protected Intent mActivityResultIntent;
    /**
     * Confirmation dialog for factory forwarding, kept separate from mDialog so a warning cannot
     * overwrite the pending confirm action.
     */
    private DialogConfirm mDialogWarningConfirm;

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the parent's back handling directly, so this class's onBackPressed override does
        // not run and only the "backClick" event is logged, not "backPress" as well.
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
        // Both dialogs are dismissed here so neither stays attached to the window of a destroyed
        // activity.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDialogWarningConfirm != null) {
            mDialogWarningConfirm.dismiss();
        }
    }

    /**
     * 转发背单任务
     */
    public static void startGood(Activity activity, String id) {
        Intent intent = new Intent(activity, TaskForwardTemplateActivity.class);
        intent.putExtra(_TASK_ID, id);
        intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Launches for a factory task; the parcelable detail is required later by canForward for the
     * owner id and by the forward request for state codes and begin date.
     */
    public static void startFactory(Activity activity, TaskFactoryDetail detail) {
        Intent intent = new Intent(activity, TaskForwardTemplateActivity.class);
        intent.putExtra(_TASK_ID, detail.getTaskId());
        intent.putExtra(_TASK_DETAIL, detail);
        intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (this.getIntent() != null) {
            if (!this.getIntent().hasExtra(_TASK_ID)) {
            }
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        mNameEt = (EditText) findViewById(R.id.forward_phone_et);
        mDeleteV = findViewById(R.id.delete_v);
        mDeleteV.setVisibility(View.GONE);
        mDeleteV.setOnClickListener(this);
        mNameEt.addTextChangedListener(this);
        mSubmitV = findViewById(R.id.task_forward_submit_v);
        mSubmitV.setOnClickListener(this);
        mSubmitV.setEnabled(false);
        // The select-email view exists in only one of the two layouts chosen in getLayoutContent,
        // so its listener is attached only when it is found.
        if (findViewById(R.id.select_email_tv) != null) {
            findViewById(R.id.select_email_tv).setOnClickListener(this);
        }
    }

    @Override
    protected final int getLayoutContent() {
        boolean isGood = _TYPE_GOODS.equals(this.getIntent().getStringExtra(_TASK_TYPE));
        return isGood ? R.layout.activity_shipment_monitoring_task_goods_forward : R.layout.activity_shipment_monitoring_task_forward;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached; the page name separates goods from factory pages in every tracked
        // event of this screen.
        if (mPageTrackInfo == null) {
            if (_TYPE_GOODS.equals(this.getIntent().getStringExtra(_TASK_TYPE))) {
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
        // Submit starts forwarding, select-email opens the picker page with the task id, and
        // delete clears the field, which in turn hides the clear button through afterTextChanged.
        if (v.getId() == R.id.task_forward_submit_v) {
            requestForward();
        } else if (v.getId() == R.id.select_email_tv) {
            this.jumpToUrl(_FORWARD_URL + this.getIntent().getStringExtra(_TASK_ID), "");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "select_email", "status=start", 0);
        } else if (v.getId() == R.id.delete_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "delete", "status=start", 0);
            mNameEt.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("ForwardInfo")) {
                mForwardInfo = data.getParcelableExtra("ForwardInfo");
                // Every link of the chain is checked because the page may return a ForwardInfo
                // without data or account; in that case the field keeps its current text.
                if (mNameEt != null && mForwardInfo != null && mForwardInfo.getData() != null && mForwardInfo.getData().getTaskAccount() != null) {
                    mNameEt.setText(mForwardInfo.getData().getTaskAccount());
                }
            }
        }
    }

    /**
     * Sends goods tasks straight to the feedback post, and only when the field is non-empty;
     * factory tasks first resolve the phone to a partner through requestForName.
     */
    public void requestForward() {
        boolean isGood = _TYPE_GOODS.equals(this.getIntent().getStringExtra(_TASK_TYPE));
        if (isGood) {
            if (!TextUtils.isEmpty(mNameEt.getText().toString())) {
                onPostFeedbackTaskAction(mNameEt.getText().toString());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=start", 0);
            }
        } else {
            requestForName();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=start", 0);
        }

    }

    public void jumpToUrl(String jumpUrl, String activityTraceId) {
        // A missing trace id becomes an empty string, so the request never carries null as its
        // track id.
        if (TextUtils.isEmpty(activityTraceId)) {
            activityTraceId = "";
        }

        if (!TextUtils.isEmpty(jumpUrl)) {
            // Only http and https URLs, compared case-insensitively, are opened; any other
            // non-empty URL is ignored without feedback.
            if ((jumpUrl.toLowerCase().startsWith("http://") || jumpUrl.toLowerCase().startsWith("https://"))) {
                saveActivityId(activityTraceId);
                HybridRequest hybridRequest = new HybridRequest(jumpUrl, "");
                hybridRequest.mPageTrackName = jumpUrl;
                hybridRequest.mPageTrackId = activityTraceId;
                hybridRequest.mEnableAnimation = true;
                hybridRequest.mIgnoreDefaultExtParams = false;
                hybridRequest.mMenuFlag = 0;
                // Request code 3 is the value onActivityResult checks to read the picked
                // ForwardInfo.
                HybridInterface.getInstance().navToCommonWebViewForResult(this, hybridRequest, 3);
            }
        }
    }

    /**
     * Returns false and shows a warning when a factory task would be forwarded to the partner
     * whose ali id equals the task owner's; goods tasks always pass.
     */
    public boolean canForward(PartnerInfo info) {
        boolean isGood = _TYPE_GOODS.equals(this.getIntent().getStringExtra(_TASK_TYPE));
        if (!isGood) {
            // The detail extra is only present when the screen was opened by startFactory, which
            // is the only case reaching this cast.
            TaskFactoryDetail detail = (TaskFactoryDetail) this.getIntent().getParcelableExtra(_TASK_DETAIL);
            String ownerId = detail.getOwnerId();
            if (TextUtils.equals(info.partnerAliId, ownerId)) {
                showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_same_ali_id_alert_content));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=forwardSelf", 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the entered text exactly with the logged-in account's phone number; with no account
     * the comparison is against an empty string.
     */
    public boolean isMyPhone() {
        String myPhone = "";
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            myPhone = accountInfo.phoneNum;
        }
        if (TextUtils.equals(myPhone, mNameEt.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the entered phone to a PartnerInfo on a network worker; onThen either goes on to
     * the confirmation dialog or reports that no partner was found.
     */
    public void requestForName() {
        // The self-phone warning is shown, but the lookup below still runs.
        if (isMyPhone()) {
            showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_self_phone_alert_content));
        }
        showDialogLoading();
        // The text is read once here and captured, so the lookup and the later confirmation use
        // the same phone even if the field changes meanwhile.
        final String phone = mNameEt.getText().toString();
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        IAsyncWork.Task<PartnerInfo> task = new IAsyncWork.Task<PartnerInfo>() {

            @Override
            public PartnerInfo onDo() throws Exception {
                return PlatformSupport.getBiz().getForwardName(phone);
            }

            @Override
            public void onThen(PartnerInfo s) {
                // A null partner means the lookup succeeded but found no one, which is reported
                // apart from a thrown error handled in onError.
                if (s != null) {
                    if (canForward(s)) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=success", 0);
                        confirmDialog(s, phone);
                    }
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=failed", 0);
                    showNoNameFetched();
                }
            }

            @Override
            public void onError(Exception e) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getPartner", "status=failed", 0);
                showFechError();
            }

            @Override
            public void onFinal() {
                // Runs after onThen or onError, so the loading dialog closes on every outcome.
                TaskForwardTemplateActivity.this.dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Ties callback cancellation to the activity finishing state.
                return TaskForwardTemplateActivity.this.isFinishing();
            }
        };
        asyncWork.startNetwork(task);
    }

    /**
     * Sends the confirmed forward; the goods branch uses only the task id and phone, while the
     * factory branch also sends state data from the detail extra and all four partner fields.
     */
    public void requestForward(final String phone, final PartnerInfo partnerInfo) {
        // The loading dialog is shown with false, unlike the default call in requestForName.
        showDialogLoading(false);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=start", 0);
        final boolean isGood = _TYPE_GOODS.equals(this.getIntent().getStringExtra(_TASK_TYPE));
        final String taskId = this.getIntent().getStringExtra(_TASK_ID);

        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        IAsyncWork.Task<Boolean> task = new IAsyncWork.Task<Boolean>() {

            @Override
            public Boolean onDo() throws Exception {
                Boolean result;
                if (isGood) {
                    result = PlatformSupport.getBiz().forwardGoodTask(taskId, phone);
                } else {
                    String subCodeString = null;
                    String codeString = null;
                    TaskFactoryDetail detail = (TaskFactoryDetail) TaskForwardTemplateActivity.this.getIntent().getParcelableExtra(_TASK_DETAIL);
                    long beginDate = 0;
                    // Without a detail extra both state codes stay null and the begin date stays
                    // 0.
                    if (detail != null) {
                        subCodeString = detail.getMobileSubStateCode();
                        codeString = detail.getMobileStateCode();
                        beginDate = detail.getStateBeginDate();
                    }
                    result = PlatformSupport.getBiz().forwardFactoryTask(taskId, phone, codeString, subCodeString,
                        partnerInfo.partnerAliId, partnerInfo.partnerUserName, partnerInfo.partnerId, partnerInfo.partnerName, beginDate);
                }
                return result;
            }

            @Override
            public void onThen(Boolean s) {
                // A null result counts as failure, so only an explicit true leads to
                // onForwardSuccess.
                boolean result = s == null ? false : s;
                if (!result) {
                    onForwardFailed();
                } else {
                    onForwardSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                // Each of the three factory state errors reports a matching status passer to the
                // caller, shows a closing message and deletes the local copy of the task; every
                // other error only shows a warning and keeps the screen open.
                if (e instanceof TaskFactoryExpiredException) {
                    ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else if (e instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=failed", 0);
                    showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_failed));
                }
            }

            @Override
            public void onFinal() {
                TaskForwardTemplateActivity.this.dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return TaskForwardTemplateActivity.this.isFinishing();
            }
        };
        asyncWork.startNetwork(task);
    }

    public void showNoNameFetched() {
        // Shown when the partner lookup returned no partner for the entered phone.
        showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_get_partner_failed_content));
    }

    public void showFechError() {
        // Shown when the partner lookup itself threw, as opposed to returning no partner.
        showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.shipment_factory_network_error));
    }

    /**
     * Deletes the local factory task, sets a forwarded result for the caller and then shows the
     * success dialog that closes the screen.
     */
    public void onForwardSuccess() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=success", 0);
        this.setTaskFactoryForwardedSuccessResult();
        showForwardSucDialogAndFinish();
    }

    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    public void setTaskFactoryForwardedSuccessResult() {
        // Reports the forwarded status for this task id to the caller through the shared result
        // Intent.
        ActivityResultHelper.setResultContinue(this, this.getResultIntent(), TaskFactoryStatusChangePasser.BuildForward(null, this.getIntent().getStringExtra(_TASK_ID)));
    }

    public void onForwardFailed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forward", "status=failed", 0);
        // The warning is given an empty title, so only the failure text is shown.
        showWarning("", getString(R.string.otp_forward_failed));
    }

    public void confirmDialog(PartnerInfo partnerInfo, final String phone) {
        // The dialog and its fixed labels are created once; later calls reuse it.
        if (mDialogWarningConfirm == null) {
            mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
            mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        }
        // The listener is replaced on every call so the positive button uses the phone and partner
        // from the latest lookup.
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {
                switch (button) {
                    case DialogInterface.BUTTON_POSITIVE:
                        requestForward(phone, partnerInfo);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // do nothing
                        break;
                    default:
                        break;
                }
            }
        });

        // Fills the message template: "{partnerName}" takes the partner's user name and
        // "{partnerCompany}" the partner name, for example "{partnerName} of {partnerCompany}"
        // becomes "Li of Acme Ltd".
        String name = getString(R.string.otp_forward_get_partner_info_content);
        name = name.replace("{partnerName}", partnerInfo.partnerUserName);
        name = name.replace("{partnerCompany}", partnerInfo.partnerName);
        mDialogWarningConfirm.setTextContent(name);
        // Avoids calling show again on a dialog already on screen when a second lookup finishes.
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submit and the clear button follow whether the field has text, so they switch on the
        // first typed character and off when it is cleared.
        mSubmitV.setEnabled(StringUtils.isNotEmpty(s));
        if (mDeleteV != null) {
            if (StringUtils.isNotEmpty(s)) {
                mDeleteV.setVisibility(View.VISIBLE);
            } else {
                mDeleteV.setVisibility(View.GONE);
            }
        }
    }

    public final void showForwardSucDialogAndFinish() {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        // Not cancelable and with both labels empty, so the dialog is left through its dismiss
        // listener or the timer below.
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(getString(R.string.otp_forward_success));
        // Both this listener and the timer finish the activity; the isFinishing checks keep the
        // second of them from finishing again.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        });
        // Closes the screen 2000 ms after the dialog is shown, even if the user does nothing; the
        // delayed post is made through the submit view.
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000L);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Reuses the shared dialog as a one-button warning with an OK label and no cancel label.
     */
    public final void showWarning(String title, String content) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {

            }
        });
        mDialog.setConfirmLabel(getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(content);
        mDialog.setCustomTitle(title);
        // Clears any dismiss listener left by a closing dialog so that dismissing a warning does
        // not finish the activity.
        mDialog.setOnDismissListener(null);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Shows a closing message for a task-state error and ends the screen on dismiss or after 2000
     * ms.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unlike the success dialog, this dismiss listener calls finishActivity without
                // first checking isFinishing.
                TaskForwardTemplateActivity.this.finishActivity();
            }
        });
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000L);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Starts the goods forward; the entered text reaches doInBackground as params[0].
     */
    public void onPostFeedbackTaskAction(String feedbackText) {
        new ForwardTask().execute(2, feedbackText);
    }

    /**
     * Posts a goods task forward in the background and turns the outcome into a result for the
     * caller, a message and possibly closing the screen.
     */
    public class ForwardTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Holds the exception caught in doInBackground so onPostExecute, on the UI thread, can
         * choose a reaction by its type.
         */
        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TaskForwardTemplateActivity.this.showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no parameters nothing is posted and the task reports plain failure.
            if (params == null || params.length == 0) {
                return false;
            }
            try {
                return BizShipmentMonitoring.getInstance().postForwardTaskFeedback(TaskForwardTemplateActivity.this,
                    TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID), params[0]);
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
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // When the activity is already finishing, no dialogs or results are touched, and the
            // loading dialog is not dismissed here.
            if (TaskForwardTemplateActivity.this.isFinishing()) {
                return;
            }
            TaskForwardTemplateActivity.this.dismissDialogLoading();
            // Expired, status changed, finished and strong relation each set a status passer
            // result, delete the local goods task and show a closing message; finished and strong
            // relation report the same status-changed passer with a different message.
            if (mError != null && mError instanceof TaskGoodExpiredException) {
                ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(),
                    TaskGoodStatusChangePasser.BuildExpire(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.otp_task_error_expired));
            } else if (mError != null && mError instanceof TaskGoodStatusChangedException) {
                ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(),
                    TaskGoodStatusChangePasser.BuildStatusChanged(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.otp_task_error_changed));
            } else if (mError != null && mError instanceof TaskGoodFinishedException) {
                ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(),
                    TaskGoodStatusChangePasser.BuildStatusChanged(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.otp_task_error_finish));
            } else if (mError != null && mError instanceof TaskGoodStrongRelationException) {
                ActivityResultHelper.setResultContinue(TaskForwardTemplateActivity.this, getResultIntent(),
                    TaskGoodStatusChangePasser.BuildStatusChanged(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(getString(R.string.ot_task_error_strong_relation));
            } else {
                // Any other exception is dropped here, so the result is decided only by the
                // Boolean: true deletes captured media, shows a toast, sets a forward result and
                // closes; anything else shows a failure toast and keeps the screen open.
                mError = null;
                if (aBoolean != null && aBoolean) {

                    MediaFileCapturedManager.asyncDelete(TaskForwardTemplateActivity.this.getIntent().getStringExtra(_TASK_ID), null);
                    Toast.makeText(TaskForwardTemplateActivity.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                    ActivityResultHelper.setResultForForward(TaskForwardTemplateActivity.this, getResultIntent(), TaskForwardTemplateActivity.this.getIntent()
                        .getStringExtra(_TASK_ID));
                    TaskForwardTemplateActivity.this.finishActivity();
                } else {
                    Toast.makeText(TaskForwardTemplateActivity.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
