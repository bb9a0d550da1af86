/*
 * Runs the account-and-password login screen, handing entered credentials to UserLoginPresenter
 * and reacting to its callbacks through the UserLoginView methods (onSuccess, onError,
 * showFindPasswordAlert, onPwdError). The account field can be filled by typing, from login
 * history loaded on a background task, from the history spinner, or from smart-lock credentials.
 * When it is filled from history, the field shows the AccountUtil.hideAccount form while
 * mCurrentSelectedAccount keeps the stored email, and isDropdownAccount tells getAccountName which
 * of the two to return; any edit to the field drops that selection. The order is fixed: onCreate
 * parses arguments and builds the presenter, initViews wires the views, starts the presenter and
 * reads history, and onActivityCreated sets up the smart-lock presenter. setSnsToken switches to
 * bind mode, which stops history from prefilling the field.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.GoogleSmartLockPresenter;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.icbu.login.ui.adapter.AccountHistoryAdapter;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.session.SessionManager;

import java.lang.reflect.Method;

/**
 * Implements UserLoginView so the presenter can drive this screen. Subclasses can change behaviour
 * by overriding beforeLoginSuccess, initPageViewsWithSecurity and the two history layout getters.
 */
public class AliUserLoginFragment extends BaseFragmentMaterial implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        GoogleSmartLockPresenter.OnSmartLockListener,
        UserLoginView {

    private static final String TAG = AliUserLoginFragment.class.getSimpleName();
    public static final String PAGE_NAME = "P_login";
    protected ScrollView mResizeScrollLayout;
    protected EditText mAccountET;//客户的用户名
    protected EditText mPasswordET;//登录密码
    protected View mAccountClearBtn;//清除用户名按钮
    protected View mPasswordClearBtn;//清除登录密码按钮
    protected ImageView mShowPasswordIV;//显示、隐藏密码的按钮
    protected TextView mForgetPasswordTV;//忘记密码按钮
    protected Button mLoginBtn;//登录按钮
    protected TextView mToastTV;//显示toast
    /**
     * Snapshot of the account and the trimmed password, taken by onLoginAction when the login
     * button is pressed.
     */
    protected String mCurrentAccount;
    protected String mCurrentPassword;
    protected Spinner mAccountSpinner;
    protected AccountHistoryAdapter mAccountHistoryAdapter;//历史列表的适配器
    protected TextView joinForFreeTipTv;//免费注册提示
    /**
     * Both watchers are built in initTextWatcher before any view is found, and they are kept as
     * fields so onDestroyView can detach the same instances.
     */
    protected TextWatcher mTextWatcherAccount = null;
    protected TextWatcher mTextWatcherPassword = null;
    /**
     * 本地获取的登录信息
     */
    protected LoginHistory loginHistory;
    /**
     * Stored email of the history entry shown in the account field. getAccountName uses it only
     * while isDropdownAccount is true, and the account watcher resets it to "" on the next edit.
     */
    protected String mCurrentSelectedAccount;
    /**
     * Copied from the hosting intent's "_name_sign_in_need_smartlock_record" extra in
     * onActivityCreated, and only when that extra is present.
     */
    protected boolean isRecordSmartLock = false;
    /**
     * Set to true once smart-lock credentials have been written into the fields by
     * onSmartLockSuccess.
     */
    protected boolean mIsFromSmartLock = false;
    /**
     * Focus listener that was on the password field before this fragment installed itself.
     * onFocusChange forwards each event to it first.
     */
    protected View.OnFocusChangeListener mOnOldFocusChangeListener;

    protected AliUserLoginActivity mAliUserLoginActivity;
    /**
     * Set to true when the user taps the login button.
     */
    protected boolean mActiveLogin = false;
    /**
     * True while the account field holds the masked text of a history entry rather than typed
     * text.
     */
    protected boolean isDropdownAccount;

    public GoogleSmartLockPresenter mGoogleSmartLockPresenter;
    /**
     * False after initParams and true after setSnsToken. While it is true, readAccountFromHistory
     * does not prefill the account field.
     */
    private boolean isInBindMode;
    protected UserLoginPresenter mUserLoginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the presenter before the view is created, because initViews and onActivityCreated
        // both call into mUserLoginPresenter.
        initParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page name to user tracking on every resume, not only on the first display.
        UserTrackAdapter.updatePageName(getActivity(), "Page_Login1");
    }

    private void initParams() {
        Bundle bundle = getArguments();
        LoginParam loginParam = null;
        if (bundle != null) {
            // The argument carries a LoginParam as a JSON string and is parsed with fastjson. When
            // the bundle, the key or the string is absent or empty, the presenter is built with a
            // null LoginParam.
            String loginParamStr = (String) bundle.get("PARAM_LOGIN_PARAM");
            if (!TextUtils.isEmpty(loginParamStr)) {
                loginParam = JSON.parseObject(loginParamStr, LoginParam.class);
            }
        }
        mUserLoginPresenter = new UserLoginPresenter(this, loginParam);
        // A fresh fragment always starts outside bind mode; only setSnsToken turns it on.
        this.isInBindMode = false;
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_user_login;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        // Cleared before any views are wired, so no history selection survives a rebuilt view.
        isDropdownAccount = false;
        initTextWatcher();

        mResizeScrollLayout = (ScrollView) contentView
                .findViewById(R.id.aliuser_id_container_frag_member_signin);
        mToastTV = (TextView) contentView
                .findViewById(R.id.aliuser_id_toast_frag_member_signin);
        mAccountET = ((EditText) contentView
                .findViewById(R.id.aliuser_id_account_frag_member_signin_et));
        mAccountET.setSingleLine();
        mAccountClearBtn = contentView
                .findViewById(R.id.aliuser_id_account_clear_frag_member_signin_iv);

        mAccountSpinner = (Spinner) contentView.findViewById(R.id.aliuser_id_spinner_ctrl_account_popup);
        // The adapter takes its row and dropdown layouts from the overridable getters. Its list
        // stays empty until readAccountFromHistory or deleteAccount supplies one.
        mAccountHistoryAdapter = new AccountHistoryAdapter(getActivity(), getHistoryAccountView(), getHistoryAccountDropDownView());
        mAccountHistoryAdapter.setOnAccountClickListener(new AccountHistoryAdapter.SpinnerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a history entry puts its hideAccount form into the field and moves the
                // cursor to the end. An entry with an empty email does nothing and leaves the
                // popup open.
                if (mAccountHistoryAdapter != null) {
                    HistoryAccount historyAccount = mAccountHistoryAdapter.getItem(position);
                    String account = historyAccount.email;
                    if (!TextUtils.isEmpty(account)) {
                        account = AccountUtil.hideAccount(account);
                        // setText fires the account watcher, which clears isDropdownAccount and
                        // mCurrentSelectedAccount. That is why both are set after this line; if
                        // they were set before it, the selection would be wiped at once.
                        mAccountET.setText(account);
                        int length = account.length();
                        mAccountET.setSelection(length);
                        isDropdownAccount = true;
                        mCurrentSelectedAccount = historyAccount.email;
                        // 通过反射关闭下拉列表
                        try {
                            // Calls the spinner's non-public onDetachedFromWindow through
                            // reflection to close its popup. Any exception is only printed, and
                            // the popup then stays open.
                            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                            method.setAccessible(true);
                            method.invoke(mAccountSpinner);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mAccountHistoryAdapter.setAccountOnLongClickListener(new AccountHistoryAdapter.SpinnerItemOnLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (mAccountHistoryAdapter != null) {
                    // A long press opens a confirmation dialog for deleting that entry, handled by
                    // onDisplayDialogErrorInfo.
                    onDisplayDialogErrorInfo(getString(R.string.aliuser_confirm_to_delete),
                        mAccountHistoryAdapter.getItem(position));
                }
            }
        });
        mAccountSpinner.setAdapter(mAccountHistoryAdapter);
        mAccountET.addTextChangedListener(mTextWatcherAccount);
        mPasswordET = (EditText) contentView
                .findViewById(R.id.aliuser_id_password_frag_member_signin_et);
        // The password starts masked; the show-password button in onClick toggles this.
        mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordET.addTextChangedListener(mTextWatcherPassword);
        // Saves the existing focus listener before this fragment replaces it, so onFocusChange can
        // still pass events on to it.
        mOnOldFocusChangeListener = mPasswordET.getOnFocusChangeListener();
        mPasswordET.setOnFocusChangeListener(this);
        mAccountET.setTypeface(Typeface.SANS_SERIF);
        mPasswordET.setTypeface(Typeface.SANS_SERIF);
        //屏蔽输入框的复制粘贴功能
        mPasswordET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        mPasswordClearBtn = contentView
                .findViewById(R.id.aliuser_id_pswd_clear_frag_member_signin_iv);
        mLoginBtn = (Button) contentView
                .findViewById(R.id.aliuser_id_sign_frag_member_signin_btn);
        // Starts disabled; checkSignInable enables it only while both fields are non-empty.
        mLoginBtn.setEnabled(false);

        mForgetPasswordTV = ((TextView) contentView
                .findViewById(R.id.aliuser_id_forgot_password_frag_member_signin_tv));
        // setFlags replaces every paint flag, so
        // anti-aliasing has to be switched back on afterwards; swapping these two lines would lose
        // it.
        mForgetPasswordTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mForgetPasswordTV.getPaint().setAntiAlias(true);
        mShowPasswordIV = (ImageView) contentView
                .findViewById(R.id.aliuser_id_show_password_frag_member_signin_btn);

        joinForFreeTipTv = (TextView) contentView.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv);
        if (joinForFreeTipTv != null) {
            // Joins the "no account" text with the "join free" text, wrapping the latter in an
            // HTML font tag so it is drawn in orange. The view may be absent from the layout, in
            // which case this link is skipped.
            joinForFreeTipTv.setText(Html.fromHtml(getString(R.string.aliuser_sign_in_no_account) + "<font color=\"#FF6A00\">" + getString(R.string.aliuser_sign_in_join_free) + "</font>"));
            joinForFreeTipTv.setOnClickListener(this);
        }

        mShowPasswordIV.setOnClickListener(this);
        // The helper skips null views and makes each remaining view clickable before routing its
        // clicks to onClick.
        setOnClickListener(mLoginBtn, mForgetPasswordTV,
                mAccountClearBtn, mPasswordClearBtn
        );
        // Throws ClassCastException if the host activity is not an AliUserLoginActivity.
        mAliUserLoginActivity = (AliUserLoginActivity) getActivity();

        // Hook for subclasses, run after every view is wired and before the presenter starts.
        initPageViewsWithSecurity();
        mUserLoginPresenter.onStart();
        //预输入的客户名
        readAccountFromHistory();
    }

    /**
     * Does nothing before initViews has run. Setting the text fires the account watcher, which
     * drops any history selection.
     */
    public void setAccountContent(String accountName) {
        if (mAccountET != null) {
            mAccountET.setText(accountName);
        }
    }

    /**
     * Empty by default; subclasses override it to adjust the views.
     */
    protected void initPageViewsWithSecurity() {
    }

    private void initTextWatcher() {
        mTextWatcherAccount = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = (s == null ? null : s.toString());
                // Any change, including a programmatic setText, turns the field back into typed
                // text, so getAccountName reads the field itself from then on.
                if (isDropdownAccount) {
                    isDropdownAccount = false;
                    mCurrentSelectedAccount = "";
                }
                if (mAccountClearBtn != null) {
                    if (!TextUtils.isEmpty(account)) {
                        if (mAccountClearBtn.getVisibility() != View.VISIBLE) {
                            // The clear button is only shown while it is enabled. hideForSNS
                            // disables it, so typing in SNS mode never brings it back.
                            if (mAccountClearBtn.isEnabled()) {
                                mAccountClearBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (mAccountClearBtn.getVisibility() != View.GONE) {
                            mAccountClearBtn.setVisibility(View.GONE);
                        }
                    }
                }
                checkSignInable();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        mTextWatcherPassword = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = (s == null ? null : s.toString());
                if (mPasswordClearBtn != null) {
                    if (!TextUtils.isEmpty(password)) {
                        if (mPasswordClearBtn.getVisibility() != View.VISIBLE) {
                            mPasswordClearBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mPasswordClearBtn.getVisibility() != View.GONE) {
                            mPasswordClearBtn.setVisibility(View.GONE);
                        }
                    }
                }
                // checkSignInable reads mPasswordET, so it is skipped until that field exists.
                if (mPasswordET != null) {
                    checkSignInable();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Registered only on the password field, yet it recomputes both clear buttons. Both are hidden
     * first, and then only the focused field's button is shown, and only if that field has text.
     * For example, when the password field gains focus holding "abc", the password clear button
     * shows and the account clear button stays hidden.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (mAccountET == null || mPasswordET == null) {
            return;
        }
        // The previous listener runs before this method changes any visibility.
        if (mOnOldFocusChangeListener != null) {
            // 有代理的先交给代理
            mOnOldFocusChangeListener.onFocusChange(v, hasFocus);
        }
        mAccountClearBtn.setVisibility(View.GONE);
        mPasswordClearBtn.setVisibility(View.GONE);

        if (mAccountET.hasFocus() && !TextUtils.isEmpty(mAccountET.getText().toString())) {
            mAccountClearBtn.setVisibility(View.VISIBLE);
        } else if (mPasswordET.hasFocus() && !TextUtils.isEmpty(mPasswordET.getText().toString())) {
            mPasswordClearBtn.setVisibility(View.VISIBLE);
        }
        if (!mAccountET.hasFocus()) {
            mAccountClearBtn.setVisibility(View.GONE);
        }
        if (!mPasswordET.hasFocus()) {
            mPasswordClearBtn.setVisibility(View.GONE);
        }
    }

    protected ActionBar getActionBar() {
        return getSupportActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Smart lock stays on unless the login parameters carry a non-empty token.
        boolean smartLockEnabled = true;
        LoginParam loginParam = mUserLoginPresenter.getLoginParam();
        if (loginParam != null && !TextUtils.isEmpty(loginParam.token)) {
            smartLockEnabled = false;
        }
        // The presenter is created only once. When this fragment's activity is recreated, the
        // existing presenter only has its enabled flag updated and no new credential request is
        // made.
        if (mGoogleSmartLockPresenter == null) {
            mGoogleSmartLockPresenter = new GoogleSmartLockPresenter(getActivity(), smartLockEnabled);
            mGoogleSmartLockPresenter.setOnSmartLockListener(this);
            // Posted to the decor view so the credential request runs after the current UI work,
            // and only when SessionManager reports no valid session.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!SessionManager.getInstance(getContext()).checkSessionValid()) {
                        mGoogleSmartLockPresenter.requestCredentials(true, false);
                    }
                }
            });
        } else {
            mGoogleSmartLockPresenter.setSmartLockEnabled(smartLockEnabled);
        }
        // If the extra is absent, isRecordSmartLock keeps its current value instead of being reset
        // to false.
        if (getActivity().getIntent().hasExtra("_name_sign_in_need_smartlock_record")) {
            isRecordSmartLock = getActivity().getIntent().getBooleanExtra("_name_sign_in_need_smartlock_record", false);
        }
    }

    @Override
    public void setLoginAccountInfo(String account, String password) {
        // Both setText calls fire the watchers, so the login button becomes enabled when both
        // values are non-empty; making the fields non-focusable then stops the user from editing
        // them.
        mAccountET.setText(account);
        mAccountET.setFocusable(false);
        mPasswordET.setText(password);
        mPasswordET.setFocusable(false);
    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }
    }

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
        // Skipped when the activity is gone or finishing, so the progress indicator is not
        // dismissed on a dying activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
    }

    @Override
    public void toast(String msg, int duration) {
        super.toast(msg, duration);
    }

    @Override
    public void alert(String title, String message, String leftBtn, DialogInterface.OnClickListener listenerLeft, String rightBtn, DialogInterface.OnClickListener listenerRight) {
        super.alert(title, message, leftBtn, listenerLeft, rightBtn, listenerRight);
    }

    @Override
    public void dismissAlertDialog() {
        super.dismissAlertDialog();
    }

    /**
     * Returns the stored email while a history entry is selected, and otherwise the trimmed field
     * text. For example, picking a history entry makes this return its email even though the field
     * shows the hideAccount form; typing one character after that makes it return the field text.
     */
    protected String getAccountName() {
        return isDropdownAccount ? mCurrentSelectedAccount : mAccountET.getText().toString().trim();
    }

    /**
     * The text is not trimmed here, so a field holding only spaces still enables the button.
     * onLoginAction trims the values and then reports the empty one instead of logging in.
     */
    private void checkSignInable() {
        String account = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        boolean isSignInEnable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        mLoginBtn.setEnabled(isSignInEnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aliuser_id_sign_frag_member_signin_btn) {
            mActiveLogin = true;
            UserTrackAdapter.sendControlUT("Page_Login1",
                    "Button-Login");
            onLoginAction();
        } else if (id == R.id.aliuser_id_forgot_password_frag_member_signin_tv) {
            UserTrackAdapter.sendControlUT("Page_Login1",
                    "Button-ResetPwd");
            onForgetPasswordAction();
        } else if (id == R.id.aliuser_id_account_clear_frag_member_signin_iv) {
            // Clearing fires the account watcher, which hides the clear button, drops any history
            // selection and disables login.
            mAccountET.getEditableText().clear();
        } else if (id == R.id.aliuser_id_pswd_clear_frag_member_signin_iv) {
            mPasswordET.getEditableText().clear();
        } else if (id == R.id.aliuser_id_show_password_frag_member_signin_btn) {
            // The view's tag holds whether the password is currently shown, and a null tag counts
            // as hidden. The caret end is saved before the transformation method is swapped and
            // restored afterwards when it was past the start.
            int index = mPasswordET.getSelectionEnd();
            if (v.getTag() != null && (boolean) v.getTag() == true) {
                mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_666666));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility_off);
                v.setTag(false);
            } else {
                // HideReturnsTransformationMethod shows the password as plain text; the icon and
                // tint switch to the visible state.
                mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_orange));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility);
                v.setTag(true);
                UserTrackAdapter.sendControlUT("Page_Login1",
                        "Button-ShowPwd");
            }
            if (index > 0) {
                mPasswordET.setSelection(index);
            }
            mPasswordET.postInvalidate();
        } else if (id == R.id.aliuser_fragment_member_signin_join_for_free_tip_tv) {
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Reg");
            // Opens registration through the navigator with no extra data.
            NavigatorManager.getInstance().navToRegisterPage(getActivity(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered first to the smart-lock presenter and then to the login
        // presenter; neither consumes it from the other.
        if (mGoogleSmartLockPresenter != null) {
            mGoogleSmartLockPresenter.onActivityResult(requestCode, resultCode, data);
        }
        mUserLoginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void onLoginAction() {
        mCurrentAccount = getAccountName();
        // The password is trimmed, so leading or trailing spaces are never sent.
        mCurrentPassword = mPasswordET.getText().toString().trim();
        if (TextUtils.isEmpty(mCurrentAccount)) {
            showErrorMessage(R.string.aliuser_sign_in_please_enter_username);
        } else if (TextUtils.isEmpty(mCurrentPassword)) {
            showErrorMessage(R.string.aliuser_sign_in_please_enter_password);
        } else {
            // Hides the keyboard before login starts. buildLoginParam must run before login so the
            // presenter has the current credentials.
            if (mActivityHelper != null) {
                mActivityHelper.hideInputMethod();
            }
            mUserLoginPresenter.buildLoginParam(mCurrentAccount, mCurrentPassword);
            mUserLoginPresenter.login();
        }
    }

    private void onForgetPasswordAction() {
        String account = getAccountName();
        // Uses getAccountName, so a selected history entry passes its stored email rather than the
        // hideAccount form.
        mUserLoginPresenter.fetchUrlAndToWebView(mAttachedActivity, account);
    }

    /**
     * Shows the message in the inline text view instead of a system toast; nothing in this class
     * hides that view again.
     */
    protected void showErrorMessage(int textId) {
        mToastTV.setText(textId);
        mToastTV.setVisibility(View.VISIBLE);
    }

    /**
     * 密码错误时，提示用户找回密码
     */
    @Override
    public void showFindPasswordAlert(final LoginParam loginParam, RpcResponse<LoginReturnData> rpcResult) {
        final DialogInterface.OnClickListener forgetPasswordLister;
        String leftButtonText = null;
        // The find-password button appears only when codeGroup is exactly "pwdError" and the login
        // type is set and is not the one excluded here. In every other case the left label and
        // listener are both null.
        if (rpcResult != null && !TextUtils.isEmpty(rpcResult.codeGroup) && loginParam != null
                && !TextUtils.isEmpty(loginParam.loginType)
                && TextUtils.equals("pwdError", rpcResult.codeGroup)
                && !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(), loginParam.loginType)) {
            leftButtonText = getResources().getString(R.string.aliuser_alert_findpwd);
            forgetPasswordLister = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserTrackAdapter.sendControlUT("Page_Login1",
                            "Button-Alert-ResetPwd");
                    // Opens the reset page for the account held in the login parameters, not for
                    // the one shown in the field.
                    mUserLoginPresenter.fetchUrlAndToWebView(mAttachedActivity, loginParam.loginAccount);
                    dismissAlertDialog();
                }
            };
        } else {
            forgetPasswordLister = null;
        }
        String rightButtonText = getResources().getString(R.string.aliuser_common_ok);
        // A null response produces an alert with an empty message.
        String message = rpcResult == null ? "" : rpcResult.message;
        alert("", message, leftButtonText, forgetPasswordLister, rightButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the alert and empties the password field through onPwdError.
                dismissAlertDialog();
                onPwdError();
            }
        });
    }


    @Override
    public void onSmartLockSuccess(String loginName, String loginPwd) {
        mIsFromSmartLock = true;
        mAccountET.setText(loginName);
        mPasswordET.setText(loginPwd);

        UserTrackAdapter.sendControlUT("ICBU_Page_SmartLock", "Btn_Sure");
    }

    @Override
    public void onSmartLockFailed(int statusCode) {
        UserTrackAdapter.sendControlUT("ICBU_Page_SmartLock", "Btn_Cancel");
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while an attached activity exists and is not finishing.
        return mAttachedActivity != null && !mAttachedActivity.isFinishing();
    }

    @Override
    public void onSuccess(final RpcResponse unifyLoginRes) {
        // Creates the temporary session before beforeLoginSuccess, which decides whether the
        // success path continues. The default implementation continues at once.
        final TemporarySession session = mUserLoginPresenter.createTemporarySession(unifyLoginRes);
        beforeLoginSuccess(session, new LoginResultCallback() {

            @Override
            public void onSuccess() {
                dismissLoading();
                mUserLoginPresenter.onLoginSuccess(unifyLoginRes);
                if (mGoogleSmartLockPresenter != null) {
                    // Offers the credentials to smart lock after the presenter finishes, using
                    // getAccountName, so a history selection is saved under its stored email.
                    mGoogleSmartLockPresenter.saveCredentialIfConnected(getAccountName(), mPasswordET.getText().toString());
                }
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });
    }

    /**
     * The default calls onSuccess synchronously. An override may check the session first and later
     * call either onSuccess or onFail; both of those dismiss the loading indicator.
     */
    protected void beforeLoginSuccess(TemporarySession session,AliUserLoginFragment.LoginResultCallback loginCallback){
        loginCallback.onSuccess();
    }

    @Override
    public void onError(RpcResponse unifyLoginRes) {
        // All error handling is left to the presenter, which can call back into
        // showFindPasswordAlert or onPwdError.
        mUserLoginPresenter.onLoginFail(unifyLoginRes);
    }

    /**
     * 密码错误登录失败后，将密码置空
     */
    @Override
    public void onPwdError() {
        mPasswordET.setText("");
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    /**
     * Row layout for the spinner's closed state; subclasses can replace it.
     */
    protected int getHistoryAccountView() {
        return R.layout.aliuser_item_account_name_auto_image;
    }

    /**
     * Row layout for the spinner's dropdown list.
     */
    protected int getHistoryAccountDropDownView() {
        return R.layout.aliuser_item_account_name_auto;
    }

    //在登录界面读取的历史记录
    private void readAccountFromHistory() {
        // Reads the history on a background thread and applies it on the main thread. An empty or
        // missing history changes nothing.
        new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, LoginHistory>() {
            @Override
            protected LoginHistory doInBackground(Object... params) {
                return SecurityGuardManagerWraper.getLoginHistory();
            }

            @Override
            protected void onPostExecute(LoginHistory loginHistory) {
                AliUserLoginFragment.this.loginHistory = loginHistory;
                if (AliUserLoginFragment.this.loginHistory != null && AliUserLoginFragment.this.loginHistory.accountHistory != null
                        && AliUserLoginFragment.this.loginHistory.accountHistory.size() > 0) {
                    // Prefills the field only when no LoginParam was passed in or it has no
                    // loginAccount, so an account supplied by the caller is never overwritten.
                    if (mUserLoginPresenter.getLoginParam() == null || (mUserLoginPresenter.getLoginParam() != null && TextUtils.isEmpty(mUserLoginPresenter.getLoginParam().loginAccount))) {
                        int index = AliUserLoginFragment.this.loginHistory.index;
                        // An out-of-range saved index falls back to the last entry. For example,
                        // with 3 entries an index of 5 or -1 becomes 2.
                        if (index < 0 || index >= AliUserLoginFragment.this.loginHistory.accountHistory.size()) {
                            index = AliUserLoginFragment.this.loginHistory.accountHistory.size() - 1;
                        }
                        AliUserLoginFragment.this.mCurrentSelectedAccount = AliUserLoginFragment.this.loginHistory.accountHistory.get(index).email;
                        String userInputName = AccountUtil.hideAccount(AliUserLoginFragment.this.mCurrentSelectedAccount);
                        if (!TextUtils.isEmpty(userInputName)
                                && !isBindMode()) {
                            // The flag is set after setText, because the account watcher triggered
                            // by setText would otherwise clear it.
                            AliUserLoginFragment.this.mAccountET.setText(userInputName);
                            AliUserLoginFragment.this.isDropdownAccount = true;
                        }
                    }
                    // The spinner receives the whole list even when the field was not prefilled.
                    AliUserLoginFragment.this.mAccountHistoryAdapter.setArrayList(AliUserLoginFragment.this.loginHistory.accountHistory);
                }
            }
        });
    }

    /**
     * The dialog is shown only while the activity is available. Its cancel button has no listener,
     * and OK clears the field if needed, logs the action and deletes the entry.
     */
    private void onDisplayDialogErrorInfo(String content, final HistoryAccount historyAccount) {
        if (isActivityAvaiable()) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAccountHistoryItemRemove(historyAccount.userInputName);
                    UserTrackAdapter.sendControlUT("Page_Login1", "Button-DeleteUser");
                    deleteAccount(historyAccount);
                    TLogAdapter.e("delete","loginAccountSelectView",null);
                }
            };
            alert("", content, getActivity().getString(R.string.aliuser_common_ok), onClickListener, getActivity().getString(R.string.aliuser_confirm_cancel), null);
        }
    }

    private void deleteAccount(final HistoryAccount historyAccount) {
        new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                // Removes the entry from the in-memory list and from secure storage on a
                // background thread; the adapter is refreshed on the main thread only if the view
                // is still active.
                if (loginHistory != null && loginHistory.accountHistory != null && loginHistory.accountHistory.size() > 0) {
                    loginHistory.accountHistory.remove(historyAccount);
                }
                SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (isActive()) {
                    mAccountHistoryAdapter.setArrayList(loginHistory.accountHistory);
                }
            }
        });
    }

    /**
     * Empties the account field only when the name being removed equals the current getAccountName
     * result. The flag is reset explicitly as well as by the watcher.
     */
    private void onAccountHistoryItemRemove(String account) {
        String currentAccount = getAccountName();
        if (TextUtils.equals(currentAccount, account)) {
            mAccountET.setText("");
            isDropdownAccount = false;
        }
    }

    /**
     * Locks the screen to a fixed account: editing, the history spinner, forgot-password,
     * registration and the clear button are all removed. Disabling the clear button keeps the
     * account watcher from showing it again.
     */
    public void hideForSNS() {
        if (mAccountET != null) {
            mAccountET.setEnabled(false);
        }
        if (mForgetPasswordTV != null) {
            mForgetPasswordTV.setVisibility(View.GONE);
        }
        if (joinForFreeTipTv != null) {
            joinForFreeTipTv.setVisibility(View.GONE);
        }
        if (mAccountClearBtn != null) {
            mAccountClearBtn.setEnabled(false);
            mAccountClearBtn.setVisibility(View.GONE);
        }
        if (mAccountSpinner != null) {
            mAccountSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBindMode() {
        return this.isInBindMode;
    }

    public void setSnsToken(String snsToken) {
        // Bind mode is switched on even if the presenter does not exist yet. To stop the history
        // prefill it has to be set before readAccountFromHistory delivers its result.
        this.isInBindMode = true;
        if (mUserLoginPresenter != null) {
            mUserLoginPresenter.setSnsToken(snsToken);
        }
    }

    /**
     * Has no effect before onActivityCreated has created the smart-lock presenter.
     */
    public void setSmartLockEnabled(boolean smartLockEnabled) {
        if (mGoogleSmartLockPresenter != null) {
            mGoogleSmartLockPresenter.setSmartLockEnabled(smartLockEnabled);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the watchers before the view is torn down, so later text changes on these
        // fields do not run checkSignInable.
        mAccountET.removeTextChangedListener(mTextWatcherAccount);
        mPasswordET.removeTextChangedListener(mTextWatcherPassword);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both presenters are released after the base class's onDestroy, each only if it was
        // created.
        super.onDestroy();
        if (mUserLoginPresenter != null) {
            mUserLoginPresenter.onDestory();
        }
        if (mGoogleSmartLockPresenter != null) {
            mGoogleSmartLockPresenter.onDestory();
        }
    }

    /**
     * Passed to beforeLoginSuccess so the success path can be resumed with onSuccess or abandoned
     * with onFail.
     */
    public interface LoginResultCallback{
        void onSuccess();
        void onFail();
    }
}
