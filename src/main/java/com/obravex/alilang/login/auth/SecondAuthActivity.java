/*
 * Drives the second authentication screen. It always takes an identity value, and it also takes an
 * SMS code when the presenter reports that one is needed. The submit button is enabled only once
 * the required fields are filled, and the work is handed to SecondAuthPresenter, which reports
 * back through the SecondAuthView methods. The presenter is attached in onStart and detached in
 * onStop. Sending an SMS starts a 60-second countdown on a Handler, and a saved-state flag stops a
 * recreated screen from sending again by itself. On success the screen either opens
 * PublicAccountActivity or reports success through LoginCallbackUtils.
 */
package com.obravex.alilang.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.LoginUIController;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.exchange.PublicAccountActivity;
import com.obravex.alilang.login.mvp.view.BaseActivity;
import com.obravex.alilang.login.utils.CustomUIUtils;
import com.obravex.alilang.login.utils.LogUtils;
import com.obravex.alilang.login.utils.LoginCallbackUtils;

public class SecondAuthActivity extends BaseActivity implements LoginCallback.Controller, SecondAuthView {
    private static final String LOG_TAG = LogUtils.makeLogTag(SecondAuthActivity.class);
    /**
     * Intent extra and saved-state keys: getIntent writes the two extras, initData reads them
     * back, and onSaveInstanceState and autoSendSms share the SMS flag.
     */
    private static final String EXTRA_AUTH_CODE = "auth_code";
    private static final String STATE_HAVE_SEND_SMS = "state_have_send_sms";
    private static final String EXTRA_EXCHANGE_PUBLIC_ACCOUNT = "exchange_public_account";
    private SecondAuthPresenter mPresenter;
    /**
     * Comes from the launching intent and is passed unchanged to every SMS and authentication
     * request.
     */
    private String mAuthCode;
    /* package */ EditText mSmsCodeInput;
    /* package */ EditText mCreditInput;
    /* package */ Button mAuthBtn;
    private Button mSmsCodeSendBtn;
    private TextView mSmsCodeTip;
    private View mSmsCodeLayout;

    /* package */ int mSendSmsCount;
    /* package */ Handler mHandler = new Handler();
    /**
     * Ticks once per second. It decrements mSendSmsCount and, while the count is above 0, shows
     * the remaining seconds on the send button and reposts itself; at 0 it re-enables the button.
     * After sendSms sets 60, the first tick shows 59 and the 60th tick re-enables the button.
     */
    final Runnable mCountDownTask = new Runnable() {
        @Override
        public void run() {
            mSendSmsCount--;
            if (mSendSmsCount > 0) {
                mSmsCodeSendBtn.setText(getString(R.string.alilang_auth_send_disabled, mSendSmsCount));
                mHandler.postDelayed(mCountDownTask, 1000);
            } else {
                enableSmsSendBtn();
            }
        }
    };

    /**
     * True once sendSms has run, here or in an instance restored from saved state; autoSendSms
     * then skips the automatic send.
     */
    private boolean mHasSendSms;
    /**
     * Read from the intent extra; decides where onAuthSuccess leads.
     */
    private boolean mIsNeedExchangePublicAccount;

    /**
     * exchangePublicAccount later decides whether a successful authentication opens
     * PublicAccountActivity or reports success straight away.
     */
    public static Intent getIntent(Context context, String authCode, boolean exchangePublicAccount) {
        Intent intent = new Intent(context, SecondAuthActivity.class);
        intent.putExtra(EXTRA_AUTH_CODE, authCode);
        intent.putExtra(EXTRA_EXCHANGE_PUBLIC_ACCOUNT, exchangePublicAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alilang_second_auth);
        // The order matters: the presenter must exist before initView calls needSmsCode, and
        // initData must set mAuthCode before autoSendSms may send with it.
        mPresenter = new SecondAuthPresenter();
        initView();
        initData(getIntent());
        autoSendSms(savedInstanceState);
    }

    private void autoSendSms(Bundle savedInstanceState) {
        // On a first launch savedInstanceState is null, so the flag is false and an SMS goes out
        // at once whenever the session needs one.
        mHasSendSms = savedInstanceState != null && savedInstanceState.getBoolean(STATE_HAVE_SEND_SMS, false);
        if (mHasSendSms || !mPresenter.needSmsCode()) {
            enableSmsSendBtn();
        } else {
            sendSms();
        }
    }

    /* package */ void enableSmsSendBtn() {
        // Restores the idle label and re-enables the button; it is reached at the end of the
        // countdown, after a send error, or when no automatic send happens.
        mSmsCodeSendBtn.setText(R.string.alilang_auth_send);
        mSmsCodeSendBtn.setEnabled(true);
    }

    private void initView() {
        // The title bar's back action abandons the login the same way as the system back key.
        CustomUIUtils.initTitleBar(getLayoutInflater(), (FrameLayout) findViewById(R.id.fl_titlebar), new OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptLogin();
            }
        }, R.string.alilang_auth_title);

        mSmsCodeLayout = findViewById(R.id.rl_sms_layout);
        mSmsCodeInput = (EditText) findViewById(R.id.et_sms_code);
        mSmsCodeTip = (TextView) findViewById(R.id.tv_sms_tip);
        mSmsCodeSendBtn = (Button) findViewById(R.id.btn_sms_code);

        mCreditInput = (EditText) findViewById(R.id.et_identity);

        mAuthBtn = (Button) findViewById(R.id.btn_next);

        // Read once; the watcher captures this value, so the set of required fields is fixed for
        // the life of the view.
        final boolean needSmsCode = mPresenter.needSmsCode();

        // Recomputes the submit button after every edit of either field. The button is disabled
        // while the identity input is empty, or while the SMS input is empty when a code is
        // required; otherwise it is enabled.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mCreditInput.getText().toString())) {
                    mAuthBtn.setEnabled(false);
                } else if (needSmsCode && TextUtils.isEmpty(mSmsCodeInput.getText().toString())) {
                    mAuthBtn.setEnabled(false);
                } else {
                    mAuthBtn.setEnabled(true);
                }
            }
        };
        if (needSmsCode) {
            mSmsCodeInput.addTextChangedListener(textWatcher);
            mSmsCodeInput.setOnFocusChangeListener(this);
            mSmsCodeSendBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSms();
                }
            });
        } else {
            // Without SMS the whole SMS row is hidden and its input gets no watcher, so only the
            // identity field gates the button.
            mSmsCodeLayout.setVisibility(View.GONE);
        }

        mCreditInput.addTextChangedListener(textWatcher);
        mCreditInput.setOnFocusChangeListener(this);

        mAuthBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                auth();
            }
        });

        // When LoginManager has a UI controller, that controller is given the SMS input and send
        // button, the identity input and the submit button.
        LoginUIController controller = LoginManager.getInstance().getUIController();
        if(controller != null){
                controller.loadVerificationCodeArea(mSmsCodeInput,mSmsCodeSendBtn);
                controller.loadIdentifyInput(mCreditInput);
                controller.loadSecondAuthButton(mAuthBtn);
        }
    }

    private void initData(Intent intent) {
        mAuthCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        mIsNeedExchangePublicAccount = intent.getBooleanExtra(EXTRA_EXCHANGE_PUBLIC_ACCOUNT, false);
    }

    @Override
    public void onBackPressed() {
        // Both the base class and interruptLogin finish the activity; interruptLogin also runs the
        // presenter's logout handling.
        super.onBackPressed();
        interruptLogin();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so that a recreated screen does not send another SMS automatically.
        outState.putBoolean(STATE_HAVE_SEND_SMS, mHasSendSms);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onViewDetached in onStop; between the two the presenter has this screen as
        // its view.
        mPresenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onViewDetached();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroyed();
        // Drops pending countdown ticks so that none touches the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAuthError(final int errCode, String errMsg, boolean logout) {
        dismissLoadingDialog();
        LogUtils.d(LOG_TAG, "Error, code:" + errCode + " msg:" + errMsg);
        OnClickListener listener = null;
        if (logout) {
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginCallbackUtils.onError(errCode);
                    interruptLogin();
                }
            };
        }

        showAlertDialog(errMsg, listener);
    }

    @Override
    public void interruptLogin() {
        mPresenter.interruptLogin(this);
        finish();
    }

    @Override
    public void finishLogin() {
        mPresenter.finishLogin();
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onAuthSuccess() {
        // Only when the intent asked for the public account exchange does success move to
        // PublicAccountActivity; otherwise success is reported from this screen.
        if (mIsNeedExchangePublicAccount) {
            Intent intent = new Intent(this, PublicAccountActivity.class);
            startActivity(intent);
            finish();
        } else {
            LoginCallbackUtils.onSuccess(this);
        }
    }

    @Override
    public void onSendSmsSuccess(String cellphone, String phoneCode) {
        mSmsCodeTip.setText(getString(R.string.alilang_auth_verification_code_tip, cellphone));

        // In debug mode the returned phone code and a fixed identity value are written into the
        // inputs, which also runs the watcher.
        if (LoginContext.getInstance().isDebug()) {
            mSmsCodeInput.setText(phoneCode);
            mCreditInput.setText("1111");
        }
    }

    @Override
    public void onSendSmsError(int errCode, String errMsg) {
        LogUtils.d(LOG_TAG, "Error, code:" + errCode + " msg:" + errMsg);
        // Stops the countdown early so the user can request a new code at once.
        mHandler.removeCallbacks(mCountDownTask);
        enableSmsSendBtn();
        showAlertDialog(errMsg, null);
    }


    /* package */ void sendSms() {
        // Marks the SMS as sent, issues the request and disables the button for 60 seconds. The
        // label starts at 60 and the first tick is posted one second later.
        mHasSendSms = true;
        mPresenter.sendSms(mAuthCode);
        mSendSmsCount = 60;
        mSmsCodeSendBtn.setEnabled(false);
        mSmsCodeSendBtn.setText(getString(R.string.alilang_auth_send_disabled, mSendSmsCount));
        mHandler.postDelayed(mCountDownTask, 1000);
    }

    /* package */ void auth() {
        // The SMS input's text is always sent, even when its row is hidden and the text is empty.
        showLoadingDialog();
        mPresenter.auth(mAuthCode, mSmsCodeInput.getText().toString(), mCreditInput.getText().toString());
    }
}
