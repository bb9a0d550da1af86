/*
 * Runs a multi-step customer access flow on one screen: it loads the customer's base info,
 * risk-checks a company phone and email, links an international member account, lets the user
 * choose an online or offline access type, and then opens a task screen for a prepared task.
 * Progress is held in nextStep, and changeView shows or hides the step panels for whichever value
 * it holds. Each network call runs in an inner AsyncTask whose onPostExecute stores its result in
 * a shared field, may set nextStep, and calls changeView or the next request. The meaning of the
 * action button depends on nextStep, and mNewVersionFlag, copied from the loaded base info,
 * switches many branches between two flows. Most handlers read customerBaseInfo directly, so the
 * first query started from initBodyControl has to return data before they are used.
 */
package access.activity;

import access.sdk.biz.AccessBiz;
import access.sdk.pojo.AccessNotice;
import access.sdk.pojo.CustomerBaseInfo;
import access.sdk.pojo.CustomerMemberInfo;
import access.sdk.pojo.CustomerRisk;
import access.sdk.pojo.PrepareTask;
import access.sdk.pojo.UpdateAccessType;
import access.util.TextWatcherImpl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One activity holds every step panel of the access flow. It listens for clicks on the action
 * button, the access toggle and the two mode rows, and routes each click by view id and by the
 * current nextStep.
 */
public class AccessStepActivity extends ActivityParentSecondary implements View.OnClickListener {

    /**
     * Passed to startActivityForResult in start, so the launching activity can recognise this
     * screen's result by the value 4.
     */
    public static final int REQUEST_CODE = 4;

    // 目标接入类型：ONLINE 或 OFFLINE
    private String targerType = "ONLINE";
    // 标识是新接入还是老接入
    private boolean mNewVersionFlag;
    // 标识是否已关联国际账号
    private boolean mContactAccount;

    // 邮箱格式校验
    private final String mailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]+";

    /**
     * Header progress views that showHeaderAtStep recolours. Only the views for steps 2 and 3 are
     * referenced, so step 1 keeps the look it has in the layout.
     */
    private View line_step2;
    private View node_step2;
    private View line_step3;
    private View node_step3;
    private TextView label_step2;
    private TextView label_step3;
    /**
     * Stage panels. changeView sets visibility only on the panels each case names, so a panel
     * shown in an earlier step keeps that state unless a later case hides it.
     */
    private View access_step_risk;
    private View access_step_account;
    private View access_step_apply_select;
    private View access_step_apply_status;
    private View access_step_apply_committed;

    /**
     * Company name, phone and email for the risk check. The phone and email values become
     * customerBaseInfo.riskCheckInfo, which steps 2 and 3 send again.
     */
    private EditText company_name;
    private EditText company_phone;
    private EditText company_email;
    /**
     * Member id and registration email used to link an international account. Both are filled and
     * locked once an account is already associated.
     */
    private EditText account;
    private EditText email;
    private TextView account_tips;
    private TextView email_tips;
    private TextView account_error_info;
    private TextView apply_status;
    private TextView apply_status_info;
    private RelativeLayout auto_rl;
    private RelativeLayout partner_rl;
    private ImageView mRadioImage;
    private TextView access_info_tv;
    /**
     * The single main button. Its click is handled by the nextStep switch in onClick, and the text
     * watchers and changeView turn it on and off.
     */
    private TextView action;
    /**
     * Switches the stored submit type between ONLINE and OFFLINE. It first runs the risk check
     * again with step 3.
     */
    private TextView access_toggle;
    /**
     * Filled by AccessNoticeLoadAsyncTask. While it is null, selecting the tips menu item shows
     * nothing and passes the event to the superclass.
     */
    private AccessNotice mAccessNotice;

    /**
     * Starts as the launch extra. EnableCustomerMemberInfoAsyncTask replaces it with the aliId the
     * server returns. The "associated" branches of changeView and onClick need it to pass
     * StringUtils.isNotEmpty as well as a non-null memberInfo.
     */
    private String aliId;
    private String globalId;
    private String customerName;

    /**
     * One field per request kind. Each launcher checks it so that a click made while the same
     * request is still RUNNING is ignored instead of starting a second request.
     */
    private QueryCustomerBaseInfoAsyncTask mAccessListLoadAsyncTask;
    private CheckCustomerRiskAsyncTask checkCustomerRiskAsyncTask;
    private EnableCustomerMemberInfoAsyncTask enableCustomerMemberInfoAsyncTask;
    private PrepareSherlockTaskAsyncTask prepareSherlockTaskAsyncTask;
    private UpdateCustomerAccessTypeAsyncTask updateCustomerAccessTypeAsyncTask;

    /**
     * Latest results of the requests. customerBaseInfo is also edited locally: riskCheckInfo,
     * memberInfo and submitType are overwritten to match what was sent or confirmed, and later
     * steps read those local values.
     */
    private CustomerBaseInfo customerBaseInfo;
    private CustomerRisk customerRisk;
    private CustomerMemberInfo customerMemberInfo;
    private UpdateAccessType updateAccessType;
    /**
     * Once it is non-null, prepareSherlockTask makes no new request and reopens the task screen
     * with the cached taskId.
     */
    private PrepareTask prepareTask;
    /**
     * The reused dialog behind showWarning. It is the only dialog kept in a field, which is why
     * onDestroy dismisses it.
     */
    private DialogConfirm mDialog;
    /**
     * Set in onCreateOptionsMenu. The base-info request can finish before or after the menu is
     * created, so both places decide whether this item is visible.
     */
    private MenuItem mMenuItem;

    /**
     * The extras use the same keys that initRuntimeEnv reads back. The result arrives in the
     * caller's onActivityResult with REQUEST_CODE.
     */
    public static void start(Activity context, String aliId, String globalId, String customerName) {
        Intent intent = new Intent(context, AccessStepActivity.class);
        intent.putExtra("aliId", aliId);
        intent.putExtra("globalId", globalId);
        intent.putExtra("customerName", customerName);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Copies the launch extras into fields. The background requests send aliId, globalId and
     * customerName, and getStringExtra yields null for any extra the intent lacks.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        aliId = getIntent().getStringExtra("aliId");
        globalId = getIntent().getStringExtra("globalId");
        customerName = getIntent().getStringExtra("customerName");
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_access_step;
    }

    /**
     * Binds the views and attaches the watchers and click listener. It ends by starting the
     * base-info query, whose result chooses the first step to show.
     */
    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        line_step2 = findViewById(R.id.line_step2);
        node_step2 = findViewById(R.id.node_step2);
        line_step3 = findViewById(R.id.line_step3);
        node_step3 = findViewById(R.id.node_step3);
        label_step2 = (TextView) findViewById(R.id.label_step2);
        label_step3 = (TextView) findViewById(R.id.label_step3);

        access_step_risk = findViewById(R.id.access_step_risk);
        access_step_account = findViewById(R.id.access_step_account);
        access_step_apply_select = findViewById(R.id.access_step_apply_select);
        access_step_apply_status = findViewById(R.id.access_step_apply_status);
        access_step_apply_committed = findViewById(R.id.access_step_apply_committed);

        company_name = (EditText) findViewById(R.id.company_name);
        company_phone = (EditText) findViewById(R.id.company_phone);
        // Phone and email share one watcher. The action button is enabled only while both fields
        // hold text, whichever of the two changed.
        company_phone.addTextChangedListener(companyTextWatcher);
        company_email = (EditText) findViewById(R.id.company_email);
        company_email.addTextChangedListener(companyTextWatcher);

        account = (EditText) findViewById(R.id.account);
        // The same rule applies to the account pair: action is enabled only when both the account
        // and email fields hold text.
        account.addTextChangedListener(accountTextWatcher);
        email = (EditText) findViewById(R.id.email);
        email.addTextChangedListener(accountTextWatcher);
        account_tips = (TextView) findViewById(R.id.account_tips);
        email_tips = (TextView) findViewById(R.id.email_tips);
        account_error_info = (TextView) findViewById(R.id.account_error_info);
        apply_status = (TextView) findViewById(R.id.apply_status);
        apply_status_info = (TextView) findViewById(R.id.apply_status_info);

        auto_rl = (RelativeLayout) findViewById(R.id.auto_rl);
        auto_rl.setOnClickListener(this);
        partner_rl = (RelativeLayout) findViewById(R.id.partner_rl);
        partner_rl.setOnClickListener(this);

        access_info_tv = (TextView) findViewById(R.id.access_info_tv);
        action = (TextView) findViewById(R.id.action);
        action.setOnClickListener(this);
        access_toggle = (TextView) findViewById(R.id.access_toggle);
        access_toggle.setOnClickListener(this);

        // The radio image of the partner row. In the new-version flow it is hidden because the
        // partner row is the only choice offered.
        mRadioImage = (ImageView) findViewById(R.id.partner_radio);

        queryCustomerBaseInfo();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("accessStep", "A01");
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_custom_access_account_page_title);
    }

    //获取客户接入状态信息
    private void queryCustomerBaseInfo() {
        if (isNetworkConnected()) {
            // Starts a new query only when none is RUNNING. Without a connection, the else branch
            // shows the network-unavailable state and a toast, and nothing is retried.
            if (null == mAccessListLoadAsyncTask || mAccessListLoadAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                mAccessListLoadAsyncTask = new QueryCustomerBaseInfoAsyncTask();
                mAccessListLoadAsyncTask.execute(2, new String[0]);
            }
        } else {
            displayNetworkUnavailable(null);
            showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
        }
    }

    //客户风险检测
    private void checkCustomerRisk(int currentStep, String mobilePhoneNumber, String email) {
        if (isNetworkConnected()) {
            // currentStep is stored in the task so that its onPostExecute can choose the
            // follow-up: 0 moves to the account step, 2 updates the chosen type, and 3 toggles the
            // current type.
            if (null == checkCustomerRiskAsyncTask || checkCustomerRiskAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                checkCustomerRiskAsyncTask = new CheckCustomerRiskAsyncTask(currentStep);
                checkCustomerRiskAsyncTask.execute(2, new String[]{mobilePhoneNumber, email});
            }
        } else {
            displayNetworkUnavailable(null);
            showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param step 风险合格后，0表示开通外贸账号，2表示更新线上线下，3表示切换线上线下
     */
    public void showCheckCustomerRiskAlert(final int step, String title, String content, final String targerType) {
        // Builds a fresh, non-cancelable dialog on every call. It shows the server's alert text
        // and runs the step follow-up when clicked.
        DialogConfirm dialogRisk = new DialogConfirm(this);
        dialogRisk.setCancelable(false);
        dialogRisk.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishActivity();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        });
        dialogRisk.setConfirmLabel(getString(R.string.action_ok));
        dialogRisk.setCancelLabel("");
        dialogRisk.setTextContent(content);
        dialogRisk.setCustomTitle(title);
        dialogRisk.setOnDismissListener(null);
        // The step decides the work done on click. Any step other than 0, 2 or 3 closes the dialog
        // without further action.
        dialogRisk.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (step == 0) {
                    gotoAccount();
                } else if (step == 3) {
                    doToggle();
                } else if (step == 2) {
                    // This parameter shadows the field. For step 2 the caller passes the field's
                    // current value, so the update sends the mode chosen on screen.
                    updateCustomerAccessType(targerType);
                }
            }
        });
        dialogRisk.show();
    }

    /**
     * 检查通过后，进行后续步骤：开通外贸账号
     */
    private void gotoAccount() {
        showToastMessage(getString(R.string.otp_custom_access_allowed), Toast.LENGTH_SHORT);
        // Only moves the screen to the account panel; no request is made here. In changeView, case
        // 1 then decides whether the account is shown as already associated.
        nextStep = 1;
        changeView();
    }

    /**
     * 检查通过后，进行修改线上线下类型
     */
    private void doToggle() {
        // Flips the current type. targerType is set before the request because
        // UpdateCustomerAccessTypeAsyncTask reads the field, not its own parameter, to decide how
        // to update submitType. For example, ONLINE leads to a request for OFFLINE, and on success
        // submitType becomes OFFLINE. A submitType that is neither value, such as NONE, does
        // nothing.
        if ("ONLINE".equals(customerBaseInfo.submitType)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "changeToOffline"));
            targerType = "OFFLINE";
            updateCustomerAccessType("OFFLINE");
        } else if ("OFFLINE".equals(customerBaseInfo.submitType)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "changeToOnline"));
            targerType = "ONLINE";
            updateCustomerAccessType("ONLINE");
        }
    }

    //企业关联国际账户
    private void enableCustomerMemberInfo(String memberId, String email) {
        if (isNetworkConnected()) {
            // Same guard as the other launchers: a click made while a link request is RUNNING is
            // dropped.
            if (null == enableCustomerMemberInfoAsyncTask || enableCustomerMemberInfoAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                enableCustomerMemberInfoAsyncTask = new EnableCustomerMemberInfoAsyncTask();
                enableCustomerMemberInfoAsyncTask.execute(2, new String[]{memberId, email});
            }
        } else {
            displayNetworkUnavailable(null);
            showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Tells the user that the member account is being associated. The caller sets nextStep before
     * calling this, so the dialog's click redraws the screen for that step.
     */
    public void showEnableCustomerAlert(String memberId) {
        DialogConfirm dialogNotice = new DialogConfirm(this);
        dialogNotice.setCancelable(false);
        dialogNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishActivity();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        });
        dialogNotice.setConfirmLabel(getString(R.string.action_ok));
        dialogNotice.setCancelLabel("");
        // The member id replaces the "{{}}" placeholder in the localized text.
        String noticeTips = getString(R.string.otp_new_access_account_associating).replace("{{}}", memberId);
        dialogNotice.setTextContent(noticeTips);
        dialogNotice.setCustomTitle(getString(R.string.otp_new_access_account_notice));
        dialogNotice.setConfirmLabel(getString(R.string.otp_new_access_account_notice_confirm));
        dialogNotice.setOnDismissListener(null);
        dialogNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                changeView();
            }
        });
        dialogNotice.show();
    }

    //埋单准备工作
    private void prepareSherlockTask() {
        // Fetches the task only once per activity. A null result leaves prepareTask null, so the
        // next call retries the request, while a cached task just reopens the template screen.
        if (prepareTask == null) {
            if (isNetworkConnected()) {
                if (null == prepareSherlockTaskAsyncTask || prepareSherlockTaskAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                    prepareSherlockTaskAsyncTask = new PrepareSherlockTaskAsyncTask();
                    prepareSherlockTaskAsyncTask.execute(2, new String[0]);
                }
            } else {
                displayNetworkUnavailable(null);
                showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
            }
        } else {
            SlkTemplateHomeActivity.start(this, prepareTask.taskId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaskFactoryStatusChangePasser passer = ActivityResultHelper.getResultTaskFactory(resultCode, data);
        if (passer != null) {
            switch (String.valueOf(passer.changeStateTo)) {
                case "opt_done":
                    nextStep = 4;
                    changeView();
                    break;
                default:
                    break;
            }
        }
    }

    //更新用户接入信息
    private void updateCustomerAccessType(String submitType) {
        if (isNetworkConnected()) {
            // Sends the submit type as the only parameter. Completion handling is in
            // UpdateCustomerAccessTypeAsyncTask, which also moves the screen to step 3 on success.
            if (null == updateCustomerAccessTypeAsyncTask || updateCustomerAccessTypeAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                updateCustomerAccessTypeAsyncTask = new UpdateCustomerAccessTypeAsyncTask();
                updateCustomerAccessTypeAsyncTask.execute(2, new String[]{submitType});
            }
        } else {
            displayNetworkUnavailable(null);
            showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
        }
    }

    // 0表示未认证界面，1表示开通国际账户，2表示选线上下界面，3表示选择结果展示，4表示已提交
    private int nextStep = 0;

    /**
     * Applies the panel and button state for the current nextStep. It is idempotent for a given
     * state, which lets dialogs and tasks call it again after changing nextStep. A value outside 0
     * to 4 changes nothing.
     */
    private void changeView() {
        switch (nextStep) {
            case 0:
                // Pre-fills phone and email from an earlier risk check. setText on these fields
                // also fires companyTextWatcher, which applies the same both-filled rule to the
                // action button.
                access_step_risk.setVisibility(View.VISIBLE);
                company_name.setText(customerName);
                if (customerBaseInfo.riskCheckInfo != null) {
                    company_phone.setText(customerBaseInfo.riskCheckInfo.riskPhone);
                    company_email.setText(customerBaseInfo.riskCheckInfo.riskEmail);
                    if (StringUtils.isNotEmpty(customerBaseInfo.riskCheckInfo.riskPhone) && StringUtils.isNotEmpty(customerBaseInfo.riskCheckInfo.riskEmail)) {
                        action.setEnabled(true);
                    }
                }
                break;
            case 1:
                showHeaderAtStep(2);
                access_step_risk.setVisibility(View.GONE);
                access_step_account.setVisibility(View.VISIBLE);
                // Treats the account as associated only when memberInfo exists and aliId passes
                // the isNotEmpty check. The fields are locked and filled, so the action button's
                // next click takes the associated branch in onClick.
                if (customerBaseInfo.memberInfo != null && StringUtils.isNotEmpty(aliId)) {
                    access_info_tv.setText(getString(R.string.otp_custom_access_account_associated));
                    account_error_info.setVisibility(View.GONE);
                    account.setText(customerBaseInfo.memberInfo.memberId);
                    account.setEnabled(false);
                    account_tips.setVisibility(View.GONE);
                    email.setText(customerBaseInfo.memberInfo.email);
                    email.setEnabled(false);
                    email_tips.setVisibility(View.GONE);
                    action.setEnabled(true);
                    mContactAccount = true;
                } else {
                    access_info_tv.setText(getString(R.string.otp_custom_access_account_unassociated));
                    // Without an associated account, the button stays off until accountTextWatcher
                    // sees text in both the account and email fields.
                    action.setEnabled(false);
                    mContactAccount = false;
                }
                break;
            case 2:
                showHeaderAtStep(3);
                // In the new flow only the partner row is shown, and it is preselected, so the
                // button is enabled at once and a step-2 click always picks OFFLINE. In the old
                // flow both rows are shown and the button waits until the user taps one of them in
                // onClick.
                if (mNewVersionFlag) {
                    access_info_tv.setText(getString(R.string.otp_custom_access_account_new_policy_make_sure_action));
                    access_step_account.setVisibility(View.GONE);
                    access_step_apply_select.setVisibility(View.VISIBLE);
                    account_error_info.setVisibility(View.GONE);
                    auto_rl.setVisibility(View.GONE);
                    partner_rl.setVisibility(View.VISIBLE);
                    partner_rl.setSelected(true); //默认代客模式
                    mRadioImage.setVisibility(View.GONE);
                    action.setText(getString(R.string.otp_custom_access_account_submit_data));
                    action.setEnabled(true);
                } else {
                    access_info_tv.setText(getString(R.string.otp_custom_access_account_make_sure_action));
                    access_step_account.setVisibility(View.GONE);
                    auto_rl.setVisibility(View.VISIBLE);
                    partner_rl.setVisibility(View.VISIBLE);
                    access_step_apply_select.setVisibility(View.VISIBLE);
                    account_error_info.setVisibility(View.GONE);
                    mRadioImage.setVisibility(View.VISIBLE);
                    action.setEnabled(false);
                }
                break;
            case 3:
                showHeaderAtStep(3);
                // The new flow repeats the selection layout of case 2 here. The old flow instead
                // shows the current status with a toggle: ONLINE hides the action button, OFFLINE
                // shows it as a submit button, and any other submitType keeps the earlier texts.
                if (mNewVersionFlag) {
                    access_info_tv.setText(getString(R.string.otp_custom_access_account_new_policy_make_sure_action));
                    access_step_account.setVisibility(View.GONE);
                    access_step_apply_select.setVisibility(View.VISIBLE);
                    account_error_info.setVisibility(View.GONE);
                    auto_rl.setVisibility(View.GONE);
                    partner_rl.setVisibility(View.VISIBLE);
                    partner_rl.setSelected(true); //默认代客模式
                    mRadioImage.setVisibility(View.GONE);
                    action.setText(getString(R.string.otp_custom_access_account_submit_data));
                    action.setEnabled(true);
                } else {
                    access_info_tv.setVisibility(View.GONE);
                    access_step_risk.setVisibility(View.GONE);
                    access_step_apply_select.setVisibility(View.GONE);
                    access_step_apply_status.setVisibility(View.VISIBLE);
                    access_toggle.setVisibility(View.VISIBLE);
                    mRadioImage.setVisibility(View.VISIBLE);
                    //更新apply_status_info文案
                    if ("ONLINE".equals(customerBaseInfo.submitType)) {
                        apply_status.setText(getString(R.string.otp_custom_access_account_selected_customer_self));
                        apply_status_info.setText(getString(R.string.otp_custom_access_account_selected_customer_self_tip1));
                        action.setVisibility(View.GONE);
                        access_toggle.setText(getString(R.string.otp_custom_access_account_switch_to_seller));
                    } else if ("OFFLINE".equals(customerBaseInfo.submitType)) {
                        apply_status.setText(getString(R.string.otp_custom_access_account_selected_seller));
                        apply_status_info.setText(getString(R.string.otp_custom_access_account_selected_seller_tip1));
                        action.setVisibility(View.VISIBLE);
                        action.setEnabled(true);
                        action.setText(getString(R.string.otp_custom_access_account_submit_data));
                        access_toggle.setText(getString(R.string.otp_custom_access_account_switch_to_customer_self));
                    }
                }
                break;
            case 4:
                // Final, read-only state: the committed panel is shown and both the action button
                // and the toggle are hidden, so no further clicks reach the nextStep switch.
                showHeaderAtStep(3);
                partner_rl.setVisibility(View.GONE);
                access_info_tv.setVisibility(View.GONE);
                access_step_apply_status.setVisibility(View.GONE);
                access_step_apply_committed.setVisibility(View.VISIBLE);
                action.setVisibility(View.GONE);
                access_toggle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Step 3 also marks step 2, so the header never shows step 3 active while step 2 is not. Any
     * other value is ignored.
     */
    private void showHeaderAtStep(int step) {
        if (step == 2) {
            line_step2.setBackgroundResource(R.color.color_standard_B2_4);
            node_step2.setBackgroundResource(R.drawable.bg_circle_face_b2_4);
            label_step2.setEnabled(true);
        } else if (step == 3) {
            line_step2.setBackgroundResource(R.color.color_standard_B2_4);
            node_step2.setBackgroundResource(R.drawable.bg_circle_face_b2_4);
            label_step2.setEnabled(true);
            line_step3.setBackgroundResource(R.color.color_standard_B2_4);
            node_step3.setBackgroundResource(R.drawable.bg_circle_face_b2_4);
            label_step3.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.access_toggle) {
            // The toggle re-runs the risk check with the stored phone and email before any type
            // change. Without stored risk info it only shows a failure toast.
            if (customerBaseInfo.riskCheckInfo != null) {
                checkCustomerRisk(3, customerBaseInfo.riskCheckInfo.riskPhone, customerBaseInfo.riskCheckInfo.riskEmail);
            } else {
                showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.auto_rl) {
            // The two mode rows are mutually exclusive. Tapping either one enables the action
            // button, which in the old flow starts disabled at step 2.
            auto_rl.setSelected(true);
            partner_rl.setSelected(false);
            action.setEnabled(true);
        } else if (v.getId() == R.id.partner_rl) {
            auto_rl.setSelected(false);
            partner_rl.setSelected(true);
            action.setEnabled(true);
        } else if (v.getId() == R.id.action) {
            // The action button's meaning follows nextStep. Step 4 has no case because changeView
            // hides the button there.
            switch (nextStep) {
                case 0: //认证检测
                    Editable phoneE = company_phone.getText();
                    // A phone of 5 characters or fewer is rejected. For example, "12345" fails and
                    // "123456" passes. No other check is made on the phone.
                    if (phoneE.length() <= 5) {
                        showToastMessage(getString(R.string.otp_custom_access_company_phone_error), Toast.LENGTH_SHORT);
                        break;
                    }
                    Editable emailE = company_email.getText();
                    if (!Pattern.matches(mailPattern, emailE)) {
                        showToastMessage(getString(R.string.otp_custom_access_company_email_error), Toast.LENGTH_SHORT);
                        break;
                    }
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "checkRisk"));
                    // Replaces any earlier risk info before the request. Steps 2 and 3 later
                    // resend these same values instead of reading the text fields again.
                    customerBaseInfo.riskCheckInfo = new CustomerBaseInfo.RiskCheckInfo();
                    customerBaseInfo.riskCheckInfo.riskPhone = phoneE.toString();
                    customerBaseInfo.riskCheckInfo.riskEmail = emailE.toString();
                    checkCustomerRisk(0, customerBaseInfo.riskCheckInfo.riskPhone, customerBaseInfo.riskCheckInfo.riskEmail);
                    break;
                case 1: //是否开通外贸账号
                    // The account is already associated, so nothing is sent for it here. Only the
                    // next stage is chosen.
                    if (customerBaseInfo.memberInfo != null && StringUtils.isNotEmpty(aliId)) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "associated"));
                        if (mNewVersionFlag) {
                            // nextStep is set before the dialog opens so that the dialog's click
                            // redraws the screen at step 2.
                            nextStep = 2;
                            //提示账号已经开通，不能被更改
                            DialogConfirm dialogNotice = new DialogConfirm(this);
                            dialogNotice.setCancelable(false);
                            dialogNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            finishActivity();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            dialogNotice.setConfirmLabel(getString(R.string.action_ok));
                            dialogNotice.setCancelLabel("");
                            String noticeTips = getString(R.string.otp_new_access_account_associated);
                            noticeTips = noticeTips.replace("{{}}", customerBaseInfo.memberInfo.memberId);
                            dialogNotice.setTextContent(noticeTips);
                            dialogNotice.setCustomTitle(getString(R.string.otp_new_access_account_notice));
                            dialogNotice.setConfirmLabel(getString(R.string.otp_new_access_account_notice_confirm));
                            dialogNotice.setOnDismissListener(null);
                            dialogNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(int which) {
                                    changeView();
                                }
                            });
                            dialogNotice.show();
                        } else {
                            // The old flow routes on the risk level from the earlier check. LOW
                            // goes straight to selection. MIDDLE starts task preparation and an
                            // OFFLINE update back to back, and the two requests complete
                            // independently. Any other level leaves the screen as it is.
                            if ("LOW".equals(customerRisk.riskLevel)) {
                                nextStep = 2;
                                changeView();
                            } else if ("MIDDLE".equals(customerRisk.riskLevel)) {
                                prepareSherlockTask();
                                targerType = "OFFLINE";
                                updateCustomerAccessType("OFFLINE");
                            }
                        }
                    } else {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "enable"));
                        Editable memberIdE = account.getText();
                        Editable registerEmailE = email.getText();
                        // Only the email is pattern-checked. The account field is not validated
                        // here because accountTextWatcher already keeps the button off while that
                        // field is empty.
                        if (!Pattern.matches(mailPattern, registerEmailE)) {
                            showToastMessage(getString(R.string.otp_custom_access_email_error), Toast.LENGTH_SHORT);
                            break;
                        }
                        // Stored before the request and cleared again if enabling fails. The
                        // associated branch still also needs a non-empty aliId.
                        customerBaseInfo.memberInfo = new CustomerBaseInfo.MemberInfo();
                        customerBaseInfo.memberInfo.memberId = memberIdE.toString();
                        customerBaseInfo.memberInfo.email = registerEmailE.toString();
                        enableCustomerMemberInfo(memberIdE.toString(), registerEmailE.toString());
                    }
                    break;
                case 2: //选线上线下
                    // The new flow offers only the partner option, so the selection is always
                    // OFFLINE. The old flow reads which row is selected.
                    if (mNewVersionFlag) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "selectOffline"));
                        targerType = "OFFLINE";
                    } else {
                        if (auto_rl.isSelected()) {
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "selectOnline"));
                            targerType = "ONLINE";
                        } else {
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "selectOffline"));
                            targerType = "OFFLINE";
                        }
                    }
                    // The chosen type is applied only after a fresh risk check, which reuses the
                    // stored phone and email. Its onPostExecute calls updateCustomerAccessType for
                    // step 2.
                    if (customerBaseInfo.riskCheckInfo != null) {
                        checkCustomerRisk(2, customerBaseInfo.riskCheckInfo.riskPhone, customerBaseInfo.riskCheckInfo.riskEmail);
                    } else {
                        showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
                    }
                    break;
                case 3: //确认最终线上线下结果
                    // Confirms the stored choice by preparing the task or reopening the cached
                    // one.
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "submit"));
                    prepareSherlockTask();
                    break;
            }
        }
    }

    /**
     * Reads both company fields, whatever the edited field was. The button state therefore always
     * reflects the pair, not just the field that changed.
     */
    private TextWatcherImpl companyTextWatcher = new TextWatcherImpl() {
        @Override
        public void afterTextChanged(Editable s) {
            Editable phoneE = company_phone.getText();
            Editable emailE = company_email.getText();
            if (phoneE.length() > 0 && emailE.length() > 0) {
                action.setEnabled(true);
            } else {
                action.setEnabled(false);
            }
        }
    };

    /**
     * Same pairing rule for the account and registration email fields used at step 1.
     */
    private TextWatcherImpl accountTextWatcher = new TextWatcherImpl() {
        @Override
        public void afterTextChanged(Editable s) {
            Editable accountE = account.getText();
            Editable emailE = email.getText();
            if (accountE.length() > 0 && emailE.length() > 0) {
                action.setEnabled(true);
            } else {
                action.setEnabled(false);
            }
        }
    };

    /**
     * Reuses one dialog across calls and refreshes its title and text each time. The isShowing
     * check avoids a second show while it is open. Confirming closes the activity.
     */
    private void showWarning(String title, String content) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishActivity();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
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

    @Override
    public void onNavIconLeftClickAction() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        // The event is logged after the superclass handles back, using the cached page name.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_access_tips, menu);
        mMenuItem = menu.findItem(R.id.new_access_tips);
        if (!mNewVersionFlag) {
            mMenuItem.setVisible(false);
        }

        // 请求数据
        if (isNetworkConnected()) {
            new AccessNoticeLoadAsyncTask().execute(2, new String[0]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (R.id.new_access_tips == item.getItemId()) {
            if (mAccessNotice != null) {
                DialogConfirm dialogConfirm = new DialogConfirm(this);
                dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
                dialogConfirm.setCancelable(false);
                dialogConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);
                View contentView = getLayoutInflater().inflate(R.layout.accs_first_launch_tips_view, null);
                ((TextView) contentView.findViewById(R.id.profit_predict_title_text_view)).setText(mAccessNotice.title);
                ((TextView) contentView.findViewById(R.id.profit_predict_content_text_view)).setText(mAccessNotice.content);
                dialogConfirm.setCustomContent(contentView);
                dialogConfirm.show();

                // An empty map is passed with the tips click event.
                Map<String, String> map = new HashMap<>(1);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "tipsClick", map, 0);
                consumed = true;
            }
        }

        return consumed ? true : super.onOptionsItemSelected(item);
    }

    /**
     * 获取当前页面的基础文案
     */
    public class AccessNoticeLoadAsyncTask extends AsyncTask<String, Void, AccessNotice> {

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading(false);
        }

        @Override
        protected AccessNotice doInBackground(String... params) {
            // Any exception is printed and swallowed, which yields null. mAccessNotice then stays
            // null, and the tips item does nothing.
            AccessNotice data = null;
            try {
                data = AccessBiz.getInstance().accessNoticeInfo("newAccessNewDeal");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(AccessNotice accessNotice) {
            super.onPostExecute(accessNotice);
            dismissDialogLoading();
            mAccessNotice = accessNotice;
        }
    }

    /**
     * Sends params[0] as the new submit type. The completion handler decides what to record from
     * the activity's targerType field, not from that parameter, so callers set the field first.
     */
    public class UpdateCustomerAccessTypeAsyncTask extends AsyncTask<String, Void, UpdateAccessType> {
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading(false);
        }

        @Override
        protected UpdateAccessType doInBackground(String... params) {
            UpdateAccessType model = null;
            try {
                model = AccessBiz.getInstance().updateCustomerAccessType(params[0], aliId, globalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(UpdateAccessType model) {
            super.onPostExecute(model);
            dismissDialogLoading();
            updateAccessType = model;
            // Success needs both a non-null result and enable set to true. For ONLINE, submitType
            // is updated and a toast is shown. For OFFLINE, submitType is updated and the new flow
            // goes straight to task preparation. Either way the screen then moves to step 3.
            if (updateAccessType != null && updateAccessType.enable) {
                if ("ONLINE".equals(targerType)) {
                    showToastMessage(getString(R.string.otp_custom_access_operate_success_auto), Toast.LENGTH_SHORT);
                    customerBaseInfo.submitType = "ONLINE";
                } else if ("OFFLINE".equals(targerType)) {
                    customerBaseInfo.submitType = "OFFLINE";
                    if (mNewVersionFlag) {
                        prepareSherlockTask();
                    } else {
                        showToastMessage(getString(R.string.otp_custom_access_operate_success_partner), Toast.LENGTH_SHORT);
                    }
                }
                nextStep = 3;
                changeView();
            } else {
                showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Prepares the task for this customer, sending the latest risk result with it.
     */
    public class PrepareSherlockTaskAsyncTask extends AsyncTask<String, Void, PrepareTask> {
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading(false);
        }

        @Override
        protected PrepareTask doInBackground(String... params) {
            PrepareTask model = null;
            try {
                //风控
                String riskLevel = customerRisk == null ? "" : customerRisk.riskLevel;
                String sceneCode = "";
                String sceneDesc = "";
                String score = "";
                if (customerRisk != null && customerRisk.riskLevelMsg != null) {
                    sceneCode = customerRisk.riskLevelMsg.sceneCode;
                    sceneDesc = customerRisk.riskLevelMsg.sceneDesc;
                    score = customerRisk.riskLevelMsg.score;
                }
                // If customerBaseInfo.memberInfo is null, this dereference throws inside the try,
                // so the task returns null and the failure toast is shown.
                model = AccessBiz.getInstance().prepareSherlockTask(globalId, customerName, aliId, "", customerBaseInfo.memberInfo.memberId, false, riskLevel, sceneCode, sceneDesc, score);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(PrepareTask model) {
            super.onPostExecute(model);
            dismissDialogLoading();
            // Cached even when null. A null keeps prepareSherlockTask making new requests, while a
            // task is reused on later calls.
            prepareTask = model;
            if (model != null) {
                SlkTemplateHomeActivity.start(AccessStepActivity.this, model.taskId);
                // The source code and task type are stored in RiskManagerContext's static fields,
                // which outlive this activity.
                RiskManagerContext.SRC_CODE = model.srcCode;
                RiskManagerContext.TASK_TYPE = model.taskType;
            } else {
                showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Links a member account to the customer. memberId and registerEmail are copied from the
     * parameters on the background thread, and onPostExecute reads memberId for the association
     * notice.
     */
    public class EnableCustomerMemberInfoAsyncTask extends AsyncTask<String, Void, CustomerMemberInfo> {
        public String memberId;
        public String registerEmail;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading(false);
        }

        @Override
        protected CustomerMemberInfo doInBackground(String... params) {
            CustomerMemberInfo model = null;
            try {
                String memberId = params[0];
                String registerEmail = params[1];
                this.memberId = params[0];
                this.registerEmail = params[1];
                model = AccessBiz.getInstance().enableCustomerMemberInfo(memberId, registerEmail, globalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(CustomerMemberInfo model) {
            super.onPostExecute(model);
            dismissDialogLoading();
            customerMemberInfo = model;
            // A null result or enable=false drops the locally stored memberInfo, so changeView and
            // onClick treat the account as not associated.
            if (model == null || !model.enable) {
                customerBaseInfo.memberInfo = null;
            }
            if (customerMemberInfo != null) {
                if (model.enable) {
                    // The returned aliId, together with the stored memberInfo, lets the associated
                    // branches of changeView and onClick pass their check.
                    aliId = model.aliId;
                    if (mNewVersionFlag) {
                        nextStep = 2;
                        // 提示账号正在关联
                        showEnableCustomerAlert(memberId);
                    } else {
                        //开通直营判断之前的风控
                        if ("LOW".equals(customerRisk.riskLevel)) {
                            nextStep = 2;
                        } else if ("MIDDLE".equals(customerRisk.riskLevel)) {
                            showToastMessage(getString(R.string.otp_custom_access_associate_success2), Toast.LENGTH_SHORT);
                            nextStep = 1;
                            prepareSherlockTask();
                        }
                        changeView();
                    }
                } else {
                    // Maps each server error code to an inline message. server_error hides the
                    // label and shows a toast instead. An unlisted code shows the label with
                    // whatever text it had before.
                    account_error_info.setVisibility(View.VISIBLE);
                    if ("customer_not_exists".equals(customerMemberInfo.errorCode)) {
                        account_error_info.setText(getString(R.string.otp_custom_access_no_this_customer));
                    } else if ("customer_member_already_enabled".equals(customerMemberInfo.errorCode)) {
                        account_error_info.setText(getString(R.string.otp_custom_access_account_customer_enabled));
                    } else if ("member_not_exists".equals(customerMemberInfo.errorCode)) {
                        account_error_info.setText(getString(R.string.otp_custom_access_account_member_not_exists));
                    } else if ("member_enabled_by_another_customer".equals(customerMemberInfo.errorCode)) {
                        account_error_info.setText(getString(R.string.otp_custom_access_member_occupied));
                    } else if ("server_error".equals(customerMemberInfo.errorCode)) {
                        account_error_info.setVisibility(View.GONE);
                        showToastMessage(getString(R.string.otp_packTemp_load_failed_alert), Toast.LENGTH_SHORT);
                    } else if ("intl_account_not_found".equals(customerMemberInfo.errorCode)) {//未找到国际账号
                        account_error_info.setText(getString(R.string.apc_customer_access_intl_account_not_found));
                    } else if ("intl_account_is_disabled".equals(customerMemberInfo.errorCode)) {//账户失效
                        account_error_info.setText(getString(R.string.apc_customer_access_intl_account_is_disabled));
                    } else if ("intl_account_is_frozen".equals(customerMemberInfo.errorCode)) {//账号冻结
                        account_error_info.setText(getString(R.string.apc_customer_access_intl_account_is_frozen));
                    } else if ("member_type_not_supported".equals(customerMemberInfo.errorCode)) { // 账号类型不符合
                        account_error_info.setText(getString(R.string.apc_customer_access_member_type_not_supported));
                    } else if ("system_error".equals(customerMemberInfo.errorCode)) {  //系统繁忙
                        account_error_info.setText(getString(R.string.apc_customer_access_system_error));
                    }
                }
            } else {
                showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    public class CheckCustomerRiskAsyncTask extends AsyncTask<String, Void, CustomerRisk> {

        /**
         * Chosen by the caller (0, 2 or 3) and read in onPostExecute to decide which follow-up
         * runs after a pass.
         */
        public int currentStep = 0;

        public CheckCustomerRiskAsyncTask(int currentStep) {
            this.currentStep = currentStep;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading(false);
        }

        @Override
        protected CustomerRisk doInBackground(String... params) {
            CustomerRisk model = null;
            try {
                // Sends the customer's global id and name together with the phone (params[0]) and
                // email (params[1]). Any exception becomes a null result and the failure toast.
                model = AccessBiz.getInstance().checkCustomerRisk(globalId, customerName, params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(CustomerRisk model) {
            super.onPostExecute(model);
            dismissDialogLoading();
            customerRisk = model;
            // In the new flow the server decides: passFlag opens the result dialog, whose click
            // runs the step's follow-up, and a fail opens showWarning, whose confirm closes the
            // screen. A null riskLevelMsg shows nothing.
            if (customerRisk != null) {
                if (mNewVersionFlag) {
                    if (customerRisk.riskLevelMsg != null) {
                        if (customerRisk.riskLevelMsg.passFlag) {
                            if (currentStep == 0) {
                                showCheckCustomerRiskAlert(currentStep, getString(R.string.otp_custom_access_risk_result), customerRisk.riskLevelMsg.alertMsg, null);
                            } else if (currentStep == 2) {
                                showCheckCustomerRiskAlert(currentStep, getString(R.string.otp_custom_access_risk_result), customerRisk.riskLevelMsg.alertMsg, targerType);
                            } else if (currentStep == 3) {
                                showCheckCustomerRiskAlert(currentStep, getString(R.string.otp_custom_access_risk_result), customerRisk.riskLevelMsg.alertMsg, null);
                            }
                        } else {
                            showWarning(getString(R.string.otp_custom_access_risk_result), customerRisk.riskLevelMsg.alertMsg);
                        }
                    }
                } else {
                    // In the old flow, HIGH risk or either blacklist flag leads to the not-allowed
                    // warning. Otherwise the checks run in order: a missing exchange account,
                    // UNKNOWN, unknown customer, MIDDLE, then LOW. For example, MIDDLE at step 2
                    // with ONLINE chosen only shows a risk-changed toast, while OFFLINE goes on to
                    // the update.
                    if (!"HIGH".equals(model.riskLevel) && !model.inCrmBlackList && !model.inOnetouchBlackList) { //排除高风险和黑名单
                        if (!model.hasExchangeAccount) { //未绑定外贸账号
                            showWarning(getString(R.string.otp_custom_access_risk_result), getString(R.string.otp_custom_access_has_exchange_account));
                        } else if ("UNKNOWN".equals(model.riskLevel)) {
                            showToastMessage(getString(R.string.otp_custom_access_try_again), Toast.LENGTH_SHORT);
                        } else if ("CUSTOMER_NOT_EXISTS".equals(model.riskLevel)) {
                            showWarning(getString(R.string.otp_custom_access_risk_result), getString(R.string.otp_custom_access_name_not_exist));
                        } else if ("MIDDLE".equals(model.riskLevel)) {
                            if (currentStep == 0) {
                                gotoAccount();
                            } else if (currentStep == 2) {
                                if ("ONLINE".equals(targerType)) {
                                    showToastMessage(getString(R.string.otp_custom_access_risk_changed), Toast.LENGTH_SHORT);
                                } else {
                                    updateCustomerAccessType(targerType);
                                }
                            } else if (currentStep == 3) {
                                doToggle();
                            }
                        } else if ("LOW".equals(model.riskLevel)) {
                            if (currentStep == 0) {
                                gotoAccount();
                            } else if (currentStep == 2) {
                                updateCustomerAccessType(targerType);
                            } else if (currentStep == 3) {
                                doToggle();
                            }
                        }
                    } else {
                        showWarning(getString(R.string.otp_custom_access_risk_result), getString(R.string.otp_custom_access_not_allowed));
                    }
                }
            } else {
                showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Loads the customer's base info once at start-up. Its result decides the new-flow flag, the
     * tips item's visibility and the first step shown.
     */
    public class QueryCustomerBaseInfoAsyncTask extends AsyncTask<String, Void, CustomerBaseInfo> {
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading(false);
        }

        @Override
        protected CustomerBaseInfo doInBackground(String... params) {
            CustomerBaseInfo model = null;
            try {
                model = AccessBiz.getInstance().queryCustomerBaseInfo(aliId, globalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(CustomerBaseInfo model) {
            super.onPostExecute(model);
            dismissDialogLoading();
            customerBaseInfo = model;
            if (customerBaseInfo != null) {
                mNewVersionFlag = customerBaseInfo.newVersionFlag;
                // 看下version flag的情况，如果新接入显示问号
                if (mNewVersionFlag && mMenuItem != null) {
                    mMenuItem.setVisible(true);
                }
                // Chooses the first step. NONE gives 0. Otherwise isAudit gives 4, and if it is
                // not set, the new flow gives 2 and the old flow gives 3.
                if ("NONE".equals(customerBaseInfo.submitType)) {
                    nextStep = 0;
                } else {
                    if (customerBaseInfo.isAudit) { //代客模式审核中
                        nextStep = 4;
                    } else {
                        if (mNewVersionFlag) {
                            nextStep = 2;
                        } else {
                            nextStep = 3;
                        }
                    }
                }
                // Stored risk info with an empty phone or email forces step 0 over the earlier
                // choice. For example, submitType ONLINE, not in audit, old flow and an empty
                // riskEmail gives step 0 instead of 3.
                if (customerBaseInfo.riskCheckInfo != null && (StringUtil.isEmptyOrNull(customerBaseInfo.riskCheckInfo.riskEmail) || StringUtil.isEmptyOrNull(customerBaseInfo.riskCheckInfo.riskPhone))) {
                    nextStep = 0;
                }
                changeView();
            } else {
                // With no base info nothing is drawn beyond the initial layout, and
                // customerBaseInfo stays null for the click handlers.
                showToastMessage(getString(R.string.otp_custom_access_operate_fail), Toast.LENGTH_SHORT);
            }
        }
    }

}
