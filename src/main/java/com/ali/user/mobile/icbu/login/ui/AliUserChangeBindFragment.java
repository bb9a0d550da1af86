/*
 * Runs a password sign-in screen for an account whose email came from a social sign-in, and hands
 * the credentials to UserLoginPresenter. The fragment arguments carry a login-parameter JSON, the
 * social token, the email and the social type. These fill the read-only account field and the tip
 * text. The login button stays disabled until both fields hold text. A tap validates the trimmed
 * input and calls buildLoginParam and then login on the presenter, which reports back through the
 * UserLoginView methods here: onSuccess, onError and showFindPasswordAlert.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;

/**
 * Acts as the presenter's view and as its own click and focus listener, so one onClick and one
 * onFocusChange serve every wired control.
 */
public class AliUserChangeBindFragment extends BaseFragmentMaterial implements View.OnClickListener, UserLoginView, View.OnFocusChangeListener {
    private static final String TAG = AliUserChangeBindFragment.class.getSimpleName();

    protected ScrollView mResizeScrollLayout;

    protected TextView mToastTV;

    protected View mPasswordClearBtn;

    protected Button mLoginBtn;

    protected EditText mAccountET;

    protected EditText mPasswordET;

    protected ImageView mShowPasswordIV;

    protected UserLoginPresenter mUserLoginPresenter;

    protected AliUserLoginActivity mAliUserLoginActivity;

    protected TextWatcher mTextWatcherAccount = null;

    protected TextWatcher mTextWatcherPassword = null;

    /**
     * Whatever focus listener the password field had before this fragment replaced it;
     * onFocusChange calls it first so both keep running.
     */
    protected View.OnFocusChangeListener mOnOldFocusChangeListener;

    /**
     * Holds the social type in lowercase with any "ICBU_" removed, as initParams normalizes it.
     */
    private String mSNSType;
    private String mSNSEmail;

    /**
     * Set to true only when the user taps the login button.
     */
    protected boolean mActiveLogin = false;

    public static final String PAGE_NAME = "P_login";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here so the presenter and social data exist before initViews builds the tip and
        // calls the presenter's onStart.
        initParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserTrackAdapter.updatePageName(getActivity(), "Page_Login1");
    }

    /**
     * Builds the presenter before forwarding the token, because setSnsToken does nothing while the
     * presenter is null and the token would be lost.
     */
    private void initParams() {
        Bundle arg = getArguments();
        LoginParam loginParam = null;
        if (arg != null) {
            // A missing or empty value leaves loginParam null, and the presenter is built with
            // null.
            String param = (String) arg.get("PARAM_LOGIN_PARAM");
            if (!TextUtils.isEmpty(param)){
                loginParam = JSON.parseObject(param, LoginParam.class);
            }
        }
        mUserLoginPresenter = new UserLoginPresenter(this,loginParam);
        if (arg != null) {
            String sns_token = (String) arg.get("sns_token");
            setSnsToken(sns_token);
            mSNSEmail = (String) arg.get("email");
            mSNSType = (String) arg.get("sns_type");
            if (!TextUtils.isEmpty(mSNSType)){
                // For example "ICBU_ABC" becomes "ABC" and then "abc"; the lowercase form appears
                // twice in the tip text.
                mSNSType = mSNSType.replace("ICBU_","");
                mSNSType = mSNSType.toLowerCase();
            }
        }
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_change_bind;
    }

    @Override
    public void initViews(View layoutView) {
        super.initViews(layoutView);

        // The watchers must exist before addTextChangedListener below, or a null watcher would be
        // registered.
        initTextWatcher();

        mResizeScrollLayout = (ScrollView) layoutView.findViewById(R.id.aliuser_id_container_frag_member_signin);

        mToastTV = (TextView) layoutView.findViewById(R.id.aliuser_id_toast_frag_member_signin);
        // The email and social type come from the arguments and are null if those keys were
        // absent.
        mToastTV.setText(getString(R.string.aliuser_change_bind_tip, mSNSEmail, mSNSType, mSNSType));

        mAccountET = (EditText) layoutView.findViewById(R.id.aliuser_id_account_frag_member_signin_et);
        mAccountET.setSingleLine();
        // With no key listener the keyboard cannot edit the account; its text comes only from the
        // email set further down.
        mAccountET.setKeyListener(null);

        mPasswordET = (EditText) layoutView.findViewById(R.id.aliuser_id_password_frag_member_signin_et);
        mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordET.addTextChangedListener(mTextWatcherPassword);
        // The old listener is saved before setOnFocusChangeListener replaces it, so onFocusChange
        // can still pass focus events to it.
        mOnOldFocusChangeListener = mPasswordET.getOnFocusChangeListener();
        mPasswordET.setOnFocusChangeListener(this);
        mAccountET.setTypeface(Typeface.SANS_SERIF);
        mPasswordET.setTypeface(Typeface.SANS_SERIF);

        // Disable the copy/paste action mode on the password field
        mPasswordET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode action, Menu menu) {
                // Returning false cancels the action mode, so no cut, copy or paste menu appears
                // on the password field.
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode action, Menu menu) {
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode action, MenuItem item) {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode action) {

            }
        });
        mPasswordClearBtn = layoutView.findViewById(R.id.aliuser_id_pswd_clear_frag_member_signin_iv);
        // Both the clear icon and the text link go to onClick; setOnClickListener skips any id the
        // layout lacks.
        setOnClickListener(mPasswordClearBtn, layoutView.findViewById(R.id.aliuser_id_login_frag_member_signin_tv));

        mLoginBtn = (Button) layoutView.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn);
        // Starts disabled; checkSignInable enables it once both fields are non-empty.
        mLoginBtn.setEnabled(false);
        mLoginBtn.setOnClickListener(this);

        mShowPasswordIV = (ImageView) layoutView.findViewById(R.id.aliuser_id_show_password_frag_member_signin_btn);
        mShowPasswordIV.setOnClickListener(this);
        mAccountET.setText(mSNSEmail);
        // Throws ClassCastException if the host activity is not an AliUserLoginActivity.
        mAliUserLoginActivity = (AliUserLoginActivity) getActivity();

        initPageViewsWithSecurity();

        // Called last, after every view and listener is in place.
        mUserLoginPresenter.onStart();
    }

    /**
     * Empty hook that subclasses can override; it runs after the views are wired and before the
     * presenter starts.
     */
    protected void initPageViewsWithSecurity() {
    }

    private void initTextWatcher() {
        mTextWatcherAccount = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)  {
                checkSignInable();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        };

        mTextWatcherPassword = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                // The clear icon shows only while the password has text. The null checks cover
                // calls made before initViews has found the views.
                if (mPasswordClearBtn != null) {
                    if (arg0 == null || arg0.length() == 0) {
                        if (mPasswordClearBtn.getVisibility() != View.GONE) {
                            mPasswordClearBtn.setVisibility(View.GONE);
                        }
                    } else {
                        if (mPasswordClearBtn.getVisibility() != View.VISIBLE) {
                            mPasswordClearBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (mPasswordET != null) {
                    checkSignInable();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus events can arrive before both fields are set, so nothing happens until they exist.
        if (mAccountET == null || mPasswordET == null) {
            return;
        }

        if (mOnOldFocusChangeListener != null) {
            mOnOldFocusChangeListener.onFocusChange(view, hasFocus);
        }

        // The net effect is that the clear icon is visible only when the password field has focus
        // and holds text. For example, a focused field with "ab" shows it, and an unfocused one
        // with "ab" hides it.
        mPasswordClearBtn.setVisibility(View.GONE);
        if (mPasswordET.hasFocus() && !TextUtils.isEmpty(mPasswordET.getText().toString())) {
            mPasswordClearBtn.setVisibility(View.VISIBLE);
        }
        if (!mPasswordET.hasFocus()) {
            mPasswordClearBtn.setVisibility(View.GONE);
        }
    }

    protected ActionBar getActionBar() {
        return getSupportActionBar();
    }

    @Override
    public void setLoginAccountInfo(String accounts, String password) {

    }

    /**
     * Makes each non-null view clickable and routes it to this fragment's onClick.
     */
    protected void setOnClickListener(View... btns) {
        for (View btn : btns) {
            if (btn != null) {
                btn.setClickable(true);
                btn.setOnClickListener(this);
            }
        }
    }

    //===========Login View

    @Override
    public void clearPasswordInput() {
        mPasswordET.setText("");
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    @Override
    public void dismissLoading() {
        // Skips dismissing the progress indicator when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dismissProgress();
    }

    @Override
    public void toast(String toastMsg, int duration) {
        super.toast(toastMsg, duration);
    }

    @Override
    public void alert(String title, String message,String btnTextPositive,
                      DialogInterface.OnClickListener btnListenerPositive, String btnTextNegative,
                      DialogInterface.OnClickListener btnListenerNegative) {
        super.alert(title, message, btnTextPositive,
                btnListenerPositive, btnTextNegative, btnListenerNegative);
    }

    @Override
    public void dismissAlertDialog() {
        super.dismissAlertDialog();
    }

    @Override
    public boolean isBindMode() {
        return false;
    }

    /**
     * Checks the untrimmed text. A password of "   " therefore enables the button, but
     * onLoginAction trims it to empty and shows a toast instead of logging in.
     */
    private void checkSignInable() {
        boolean shouldEnable = true;
        String account = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();

        if (TextUtils.isEmpty(account)) {
            shouldEnable = false;
        } else if (TextUtils.isEmpty(password)) {
            shouldEnable = false;
        }

        mLoginBtn.setEnabled(shouldEnable);
    }

    //OnClick

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.aliuser_id_sign_frag_member_signin_btn) {
            mActiveLogin = true;
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Login");
            onLoginAction();
        } else if (id == R.id.aliuser_id_pswd_clear_frag_member_signin_iv) {
            mPasswordET.getEditableText().clear();
        } else if (id == R.id.aliuser_id_show_password_frag_member_signin_btn) {
            // Stores the caret position so it can be restored after the transformation method
            // changes; a position of 0 is not restored.
            int index = mPasswordET.getSelectionEnd();
            // The view's tag holds the Boolean visibility state. A null tag counts as hidden, so
            // the first tap reveals the password.
            if (view.getTag() != null && (Boolean) view.getTag()) {
                mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_666666));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility_off);
                view.setTag(false);
            } else {
                mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_orange));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility);
                view.setTag(true);
                UserTrackAdapter.sendControlUT("Page_Login1", "Button-ShowPwd");
            }
            if(index > 0) {
                mPasswordET.setSelection(index);
            }
            mPasswordET.postInvalidate();
        } else if (id == R.id.aliuser_id_login_frag_member_signin_tv) {
            if (getActivity() != null) {
                // Passes the activity's own launch intent and the social email to the activity's
                // switch to the login fragment.
                Intent intent = getActivity().getIntent();
                ((AliUserLoginActivity)getActivity()).goLoginFragmentFromChangeBind(intent,mSNSEmail);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from started activities to the presenter after the base class handles
        // them.
        mUserLoginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void onLoginAction() {
        // Both values are trimmed, so input made only of spaces is rejected with a toast.
        String account = mAccountET.getText().toString().trim();
        String password = mPasswordET.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            toast(getString(R.string.aliuser_sign_in_please_enter_username), 0);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.aliuser_sign_in_please_enter_password), 0);
            return;
        }

        // Hides the keyboard only when the helper exists, before the request starts.
        if (mActivityHelper != null) {
            mActivityHelper.hideInputMethod();
        }

        // The parameters must be built before login is called, since login uses them.
        mUserLoginPresenter.buildLoginParam(account, password);
        mUserLoginPresenter.login();
    }
    @Override
    public void showFindPasswordAlert(final LoginParam loginParam, final RpcResponse<LoginReturnData> rpcResult) {
        // Stay null unless the error qualifies, and then the alert has no reset-password button.
        String text1 = null;
        DialogInterface.OnClickListener listenerPositive = null;
        // Offer "find password" only for password errors on non-Alipay accounts
        if (rpcResult != null && !TextUtils.isEmpty(rpcResult.codeGroup)
                && loginParam != null && !TextUtils.isEmpty(loginParam.loginType)
                && TextUtils.equals("pwdError", rpcResult.codeGroup)
                && !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(),loginParam.loginType)) {
            text1 = getResources().getString(R.string.aliuser_alert_findpwd);
            listenerPositive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    UserTrackAdapter.sendControlUT("Page_Login1", "Button-Alert-ResetPwd");
                    // Opens the reset page for the account in the loginParam passed into this
                    // method.
                    mUserLoginPresenter.fetchUrlAndToWebView(mAttachedActivity, loginParam.loginAccount);
                    dismissAlertDialog();
                }
            };
        }
        String btn2 = getResources().getString(R.string.aliuser_common_ok);
        // A null response gives an empty message. The OK button closes the dialog and clears the
        // password through onPwdError.
        alert("", rpcResult == null ? "" : rpcResult.message,
                text1, listenerPositive, btn2, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dismissAlertDialog();
                        onPwdError();
                    }
                });
    }

    @Override
    public boolean isActive() {
        // True only while the attached activity exists and is not finishing.
        return mAttachedActivity != null && !mAttachedActivity.isFinishing();
    }

    @Override
    public void onSuccess(RpcResponse unifyLoginRes) {
        // Wraps the response in a temporary session for the hook. The presenter completes the
        // login only from the hook's success callback, and a failure just dismisses loading.
        beforeLoginSuccess(mUserLoginPresenter.createTemporarySession(unifyLoginRes), new AliUserLoginFragment.LoginResultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                mUserLoginPresenter.onLoginSuccess(unifyLoginRes);
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });
    }

    /**
     * By default reports success at once. Subclasses can override it to do more before calling
     * onSuccess or onFail.
     */
    protected void beforeLoginSuccess(TemporarySession temporarySession, final AliUserLoginFragment.LoginResultCallback loginResultCallback) {
        loginResultCallback.onSuccess();
    }

    @Override
    public void onError(RpcResponse unifyLoginRes) {
        // Failure handling belongs to the presenter, which can call back into alert or
        // showFindPasswordAlert here.
        mUserLoginPresenter.onLoginFail(unifyLoginRes);

    }

    @Override
    public void onPwdError() {
        mPasswordET.setText("");
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    /**
     * Does nothing while the presenter is null, so calling it before onCreate has no effect.
     */
    public void setSnsToken(String snsToken) {
        if (mUserLoginPresenter != null) {
            mUserLoginPresenter.setSnsToken(snsToken);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the watchers before the base tears down the views.
        mAccountET.removeTextChangedListener(mTextWatcherAccount);
        mPasswordET.removeTextChangedListener(mTextWatcherPassword);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUserLoginPresenter != null) {
            // Releases the presenter after the base class's onDestroy, and only if it was created.
            mUserLoginPresenter.onDestory();
        }
    }
}
