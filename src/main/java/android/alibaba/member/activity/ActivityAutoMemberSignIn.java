/*
 * Completes a QR-code sign-in: it takes a code from the launching intent, makes sure a user is
 * signed in, then drives three background server calls on that code (notify, confirm and cancel)
 * through MemberApiDelegate. The code comes from the "codeKey" extra or, failing that, the
 * same-named URI query parameter; with no code the activity finishes and builds no UI. A
 * signed-out user is sent to ActivityMemberSignIn, and the flow resumes in bindAccount only when
 * that screen returns RESULT_OK. The shared flag mIsNotified gates the later calls, so confirm and
 * cancel reach the server only after a notify call has succeeded.
 */
package android.alibaba.member.activity;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberManager;
import android.alibaba.member.R;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.SpannableStringUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;

/**
 * Reachable through the routing scheme host "autoSignIn"; a link of that kind can carry the code
 * as the query parameter read in initRuntimeEnv.
 */
@RouteScheme(scheme_host = "autoSignIn")
public class ActivityAutoMemberSignIn extends ActivityParentSecondary implements View.OnClickListener {

    private TextView mHintText;

    private static final String PARAM_AUTO_SIGN_IN_KEY = "codeKey";
    /**
     * Request code for the sign-in screen opened by onLogin; onActivityResult leaves results with
     * any other request code to the superclass.
     */
    private static final int REQUEST_SIGN_IN = 701;
    /**
     * Null or empty makes initRuntimeEnv finish the activity and initBodyControl skip all UI
     * setup; it is the only value sent with each server call.
     */
    private String mAutoSignInCode;
    /**
     * Last notify task started, kept so onNotifyAutoSignInCode can skip starting another while
     * this one's status is 1.
     */
    private NotifyAutoSignInTask mNotifyAutoSignInTask;
    /**
     * True only after the latest notify call succeeded; each new notify resets it to false before
     * running, and confirm and cancel check it before contacting the server.
     */
    private boolean mIsNotified = false;

    private PageTrackInfo mPageTrackInfo;

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once on first use and reused as the page name for the analytics events sent on
        // confirm and cancel.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("QRCode_Signin");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.sign_in_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_auto_member_sign_in;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The extra takes precedence: when it is present the URI is not read, even if the extra's
        // value is null. Any exception while reading leaves the code unset, which the emptiness
        // check below turns into finishing.
        try {
            if (getIntent().hasExtra(PARAM_AUTO_SIGN_IN_KEY)) {
                mAutoSignInCode = getIntent().getStringExtra(PARAM_AUTO_SIGN_IN_KEY);
            } else {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    mAutoSignInCode = uri.getQueryParameter(PARAM_AUTO_SIGN_IN_KEY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mAutoSignInCode)) {
            finishActivity();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        if (!TextUtils.isEmpty(mAutoSignInCode)) {//In case there is no code in the deep link,do not show UI.
            mHintText = (TextView)findViewById(R.id.auto_sign_in_text);

            findViewById(R.id.auto_sign_in_confirm).setOnClickListener(this);
            findViewById(R.id.auto_sign_in_cancel).setOnClickListener(this);

            // A signed-in user goes straight to binding; otherwise the sign-in screen opens and
            // bindAccount runs later from onActivityResult.
            if (MemberApiDelegate.getInstance().getLoginAccountInfo() != null) {
                bindAccount();
            }
            else {
                onLogin();
            }
        }
    }

    /**
     * Either shows a dialog whose click finishes the activity, when auto sign-in is unavailable
     * for the current user, or fills the hint with the signed-in login id and starts the notify
     * call. With a null or empty login id nothing is shown or sent, so mIsNotified stays false and
     * a later confirm tap retries notify.
     */
    protected void bindAccount() {
        if (!MemberManager.isAutoSignInAvailableForCurrentUser()) {
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setTextContent("you account do not have this feature");
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.setCancelLabel("");
            dialogConfirm.setCancelable(false);
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {
                    finishActivity();
                }
            });
            dialogConfirm.show();
        } else {
            String userName = null;
            AccountInfo info = MemberApiDelegate.getInstance().getLoginAccountInfo();
            if (info != null) {
                userName = info.loginId;
            }
            if (!TextUtils.isEmpty(userName)) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.scan_you_will_use_tip));
                // start and end bracket the space plus the login id, so only that part is bolded:
                // with a 20-character tip and login id "abc", start is 20 and end is 24.
                int start = sb.length();
                sb.append(" ").append(userName);
                int end = sb.length();
                sb.append(getString(R.string.scan_confirm_auth_tip));

                SpannableStringUtils.addStyleSpan(mHintText,sb.toString(),Typeface.BOLD,start,end);

                // Notify is sent only once the hint names the account the server will use.
                onNotifyAutoSignInCode();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Reports cancellation to the server if notify had succeeded and finishes; the default
        // back handling still runs afterwards.
        onCancelAutoSignInCode();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.auto_sign_in_confirm) {
            onConfirmAutoSignInCode();
        } else if (viewId == R.id.auto_sign_in_cancel) {
            onCancelAutoSignInCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                //Sign in successfully and re-bind account
                bindAccount();
            } else {
                //cancel sign in and then exit
                finishActivity();
            }
        }
    }

    protected void onLogin() {
        Intent signInIntent = new Intent(ActivityAutoMemberSignIn.this,
                ActivityMemberSignIn.class);
        startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    protected void onNotifyAutoSignInCode() {
        // Offline, only a toast is shown: no task starts and mIsNotified keeps its value.
        if (!isNetworkConnected()) {
            showToastMessage(R.string.info_sub_his_detail_network_unav, Toast.LENGTH_SHORT);
        } else {
            // Start a new notify task unless one is still running
            if (mNotifyAutoSignInTask == null
                    || mNotifyAutoSignInTask.getStatus() != 1) {
                mNotifyAutoSignInTask = new NotifyAutoSignInTask();
                // The code is the task's only string parameter, read as params[0] in
                // doInBackground.
                mNotifyAutoSignInTask.execute(2, mAutoSignInCode);
            }
        }
    }
    protected void onConfirmAutoSignInCode() {
        // Before a successful notify, a confirm tap re-runs notify instead of confirming, so the
        // user must tap again after it succeeds.
        if (mIsNotified) {
            if (!isNetworkConnected()) {
                showToastMessage(R.string.info_sub_his_detail_network_unav, Toast.LENGTH_SHORT);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"SignIn_Confirm","",0);
                new ConfirmAutoSignInTask().execute(2, mAutoSignInCode);
            }
        } else {
            onNotifyAutoSignInCode();
        }
    }
    protected void onCancelAutoSignInCode() {
        // Without a successful notify there is nothing to cancel on the server, so the activity
        // just finishes; finishing is called right after the task starts, without waiting for its
        // result.
        if (mIsNotified) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"SignIn_Cancel","",0);
            new CancelAutoSignInTask().execute(2, mAutoSignInCode);
        }
        finishActivity();
    }

    protected void onAutoLoginResult(AutoSignInResult result) {
        // A null result (the call threw) and success false both go to onAutoLoginFailed; only
        // success shows the toast and closes.
        if (result != null && result.success) {
            showToastMessage(R.string.scan_sign_in_success, Toast.LENGTH_SHORT);
            finishActivity();
        } else {
            onAutoLoginFailed(result);
        }
    }

    protected void onAutoLoginFailed(AutoSignInResult result) {
        // Splits null, error code 600 and every other code into toasts; the activity stays open in
        // each case, so the user can confirm again or cancel.
        if (result == null) {
            //network exception
            showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);
        }
        else if (600 == result.errorCode) {
            // QR code expired
            showToastMessage(R.string.scan_qr_code_expired, Toast.LENGTH_SHORT);
        } else {
            showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Tells the server which code this user scanned. A thrown exception is printed and becomes a
     * null result, which onPostExecute passes to onAutoLoginFailed.
     */
    class NotifyAutoSignInTask extends AsyncTask<String, Integer, AutoSignInResult> {
        @Override
        protected AutoSignInResult doInBackground(String... params) {
            try {
                return MemberApiDelegate.getInstance().notifyAutoSignInCode(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();

            // Cleared before the call, so confirm and cancel stay blocked while it runs and after
            // it fails.
            mIsNotified = false;
        }

        @Override
        protected void onPostExecute(AutoSignInResult autoSignInResult) {
            super.onPostExecute(autoSignInResult);
            dismissDialogLoading();
            if (isFinishing()) {
                //Do not continue processing when activity is finishing.
                return;
            }
            if (autoSignInResult != null && autoSignInResult.success) {
                //Notified successfully, so confirm and cancel can now be sent.
                mIsNotified = true;
            } else {
                onAutoLoginFailed(autoSignInResult);
            }
        }
    }

    /**
     * Sends the confirmation; its result, null when the call threw, goes to onAutoLoginResult,
     * which finishes on success and shows a toast on failure.
     */
    class ConfirmAutoSignInTask extends AsyncTask<String, Integer, AutoSignInResult> {
        @Override
        protected AutoSignInResult doInBackground(String... params) {
            try {
                return MemberApiDelegate.getInstance().confirmAutoSignInCode(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected void onPostExecute(AutoSignInResult autoSignInResult) {
            super.onPostExecute(autoSignInResult);
            dismissDialogLoading();
            if (isFinishing()) {
                //Do not continue processing when activity is finishing.
                return;
            }
            onAutoLoginResult(autoSignInResult);
        }
    }


    /**
     * Sends the cancellation; whatever the result, an activity that is not already finishing is
     * finished when the call returns.
     */
    class CancelAutoSignInTask extends AsyncTask<String, Integer, AutoSignInResult> {
        @Override
        protected AutoSignInResult doInBackground(String... params) {
            try {
                return MemberApiDelegate.getInstance().cancelAutoSignInCode(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected void onPostExecute(AutoSignInResult autoSignInResult) {
            super.onPostExecute(autoSignInResult);
            dismissDialogLoading();
            if (isFinishing()) {
                //Do not continue processing when activity is finishing.
                return;
            }
            finishActivity();
        }
    }
}
