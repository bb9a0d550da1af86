/*
 * Runs the login screen, where the user either types a username and password or starts a one-step
 * login through the Alilang app. Every attempt goes to a LoginPresenter, which answers through the
 * LoginView methods. Both login paths first pass a runtime permission check and switch to the
 * loading layout. Every error callback switches back to the input area and shows an alert. The
 * presenter is attached in onStart and detached in onStop. onResume asks it whether a pending
 * one-step session should be verified. An optional LoginUIController from LoginManager can restyle
 * the logo, inputs, buttons, footer and one-step area.
 */
package com.obravex.alilang.login.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.LoginUIController;
import com.obravex.alilang.login.Plugin;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.auth.SecondAuthActivity;
import com.obravex.alilang.login.exchange.PublicAccountActivity;
import com.obravex.alilang.login.mvp.view.BaseActivity;
import com.obravex.alilang.login.utils.LogUtils;
import com.obravex.alilang.login.utils.LoginCallbackUtils;
import com.obravex.alilang.login.widget.AlertDialogFragment;
import com.obravex.alilang.login.widget.ConfirmDialogFragment;
import com.obravex.permission.PermissionUtil;
import com.obravex.permission.PermissonResult;
import com.obravex.permission.listener.DefaultListener;

import java.util.List;

public class LoginActivity extends BaseActivity implements LoginCallback.Controller, LoginView {

    private static final String LOG_TAG = LogUtils.makeLogTag(LoginActivity.class);


    EditText mUsername;
    EditText mPassword;
    /**
     * The text watcher in initView enables this button only while both input fields hold text.
     */
    Button mLoginBtn;

    /**
     * Created in onCreate before initView runs, because initView reads the last login name from
     * it.
     */
    private LoginPresenter mPresenter;
    /**
     * The loading layout and the input area are shown alternately by showLoading and
     * showLoginArea.
     */
    private View mLoadingLayout;
    private View mLoginLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alilang_login);
        mPresenter = new LoginPresenter();
        initView();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity returns the screen from the loading state
        // to the input area.
        showLoginArea();
    }

    private void initView() {
        ImageView logoIcon = ((ImageView) findViewById(R.id.iv_login_icon));

        mLoadingLayout = findViewById(R.id.ll_login_loading);
        mLoginLayout = findViewById(R.id.ll_login_area);

        mUsername = (EditText) findViewById(R.id.et_login_username);
        mPassword = (EditText) findViewById(R.id.et_login_password);
        CheckBox passwordControl = (CheckBox) findViewById(R.id.iv_login_pd_show);
        mLoginBtn = (Button) findViewById(R.id.btn_login);

        TextWatcher editTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are checked on every edit of either one. For example, a typed name
                // with a blank password leaves the button disabled and not clickable.
                if (TextUtils.isEmpty(mUsername.getText().toString())
                        || TextUtils.isEmpty(mPassword.getText().toString())) {
                    mLoginBtn.setClickable(false);
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setClickable(true);
                    mLoginBtn.setEnabled(true);
                }
            }
        };


        // The prefill happens before the watcher is attached, so it does not run the watcher. The
        // button keeps its layout state until the user edits a field.
        mUsername.setText(mPresenter.getLastLoginName());
        mUsername.addTextChangedListener(editTextWatcher);
        mUsername.setOnFocusChangeListener(this);
        mPassword.addTextChangedListener(editTextWatcher);
        mPassword.setOnFocusChangeListener(this);


        passwordControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text and unchecked masks it. In both cases
                // the cursor is put back after the last character.
                if (isChecked) {
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mPassword.setSelection(mPassword.getText().length());
                } else {
                    mPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mPassword.setSelection(mPassword.getText().length());
                }
            }

        });


        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPasswordLogin();
            }
        });


        // The UI controller is optional. With none registered, the layout's own views stay as they
        // are.
        LoginUIController controller = LoginManager.getInstance().getUIController();
        if (controller != null) {
            controller.loadLogoView(logoIcon);
            controller.loadLoginInputArea(mLoginLayout, mUsername, mPassword, passwordControl);
            controller.loadLoginButton(mLoginBtn);
        }


        TextView textView = (TextView) findViewById(R.id.btn_forgetPassword);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("https://login.corp.example/reset/resetPwdMethod.htm");
                intent.setData(uri);
                // Forgot-password opens the reset page in whatever app handles ACTION_VIEW for
                // that URI.
                startActivity(intent);
            }
        });

        ViewGroup rlOneStepLogin = (ViewGroup) findViewById(R.id.rl_OneStepLogin);
        rlOneStepLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-step login needs the Alilang app. If it is missing, a confirm dialog offers
                // the download instead.
                if (mPresenter.isAlilangInstalled(LoginActivity.this)) {
                    oneStepLogin();
                } else {
                    showAlilangNotInstallConfirm();
                }
            }
        });

        if (controller != null) {
            controller.loadForgotPasswordText(textView);
            controller.loadFooterView(((FrameLayout) findViewById(R.id.fl_footer)));
            controller.loadOneStepLoginView(((ViewGroup) findViewById(R.id.rl_OneStepLogin)));
        }

    }


    private void showAlilangNotInstallConfirm() {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        // Only the right button has a listener here, and it opens the download address through the
        // presenter.
        fragment.setMessage(getString(R.string.alilang_login_alilang_not_installed))
                .setLeftBtnText(getString(R.string.alilang_login_install_alilang_later))
                .setRightBtnText(getString(R.string.alilang_login_install_alilang_now))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.openAlilangDownloadUrl(LoginActivity.this);
                    }
                });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "Install_Alilang_Dialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved. Such a dialog may be lost if that state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop means the presenter's view calls while stopped
        // find no view and are skipped.
        mPresenter.onViewAttached(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Verification runs only when the presenter reports a valid one-step session and this app
        // is not Alilang itself. The loading layout stays until a callback restores the input
        // area.
        if (mPresenter.shouldVerifyOneStepLogin(this)) {
            showLoading();
            mPresenter.verifyOneStepLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onViewDetached();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction without the presenter having been assigned.
        if (mPresenter != null) {
            mPresenter.onDestroyed();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.attr.al_login_status_bar;
    }

    void accountPasswordLogin() {
        checkPermissionLogin(new Runnable() {
            @Override
            public void run() {
                // Field values are read when the runnable runs, after permissions are granted, not
                // when the button was pressed.
                mPresenter.login(mUsername.getText().toString(), mPassword.getText().toString());
            }
        });
    }

    void oneStepLogin() {
        checkPermissionLogin(new Runnable() {
            @Override
            public void run() {
                mPresenter.startOneStepLogin(LoginActivity.this);
            }
        });
    }


    /**
     * Runs loginRunnable only when every requested permission is granted, switching to the loading
     * layout first. Any denial reports error -1 through onError, unless the activity is already
     * finishing. Example: phone state granted but storage denied gives a non-empty deniedList, so
     * no login request is made.
     */
    void checkPermissionLogin(final Runnable loginRunnable) {

        String[] permissions;
        // READ_EXTERNAL_STORAGE exists only from API 16 (JELLY_BEAN). Older devices are asked for
        // phone state and write access only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        PermissionUtil.checkPermission(new DefaultListener() {
            @Override
            public void onPermissionChecked(List<PermissonResult> granitedList,
                                            List<PermissonResult> deniedList) {
                if (deniedList.isEmpty()) {
                    showLoading();
                    loginRunnable.run();
                } else if (!LoginActivity.this.isFinishing()) {
                    // Through onError, this -1 also restores the input area and reaches
                    // LoginCallbackUtils.
                    LoginActivity.this.onError(-1, getString(R.string
                            .alilang_login_permission_check_fail));
                }
            }
        }, permissions);

    }


    void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoginLayout.setVisibility(View.GONE);
        mLoginBtn.setVisibility(View.VISIBLE);
    }

    void showLoginArea() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoginLayout.setVisibility(View.VISIBLE);
        mLoginBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Account-password, certificate and permission errors end here. The input area comes back,
        // an untitled alert shows the message, and the code is passed to LoginCallbackUtils.
        showLoginArea();
        LogUtils.d(LOG_TAG, "Error, code:" + errCode + " msg:" + errMsg);
        showAlert(null, errMsg);
        LoginCallbackUtils.onError(errCode);
    }


    @Override
    public void onGetOneStepLoginSessionFailed(int errCode, String errMsg) {
        showLoginArea();
        LogUtils.d(LOG_TAG, "Error, Get One Step Login Session Error, code:" + errCode + " "
                + "msg:" + errMsg);
        showAlert(null, errMsg);
    }

    @Override
    public void onOneStepLoginError(int errCode, String errMsg) {
        showLoginArea();
        LogUtils.d(LOG_TAG, "Error, One Step Login Error, code:" + errCode + " msg:" + errMsg);
        // One-step verification failures get their own alert title and are reported like other
        // errors.
        showAlert(getString(R.string.alilang_error_title_one_step_failed), errMsg);
        LoginCallbackUtils.onError(errCode);
    }

    private void showAlert(String title, String errMsg) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setInfo(errMsg);
        // A null or empty title leaves the dialog's own default title.
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(alertDialog, "Error_Alert_Dialog");
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onSuccess() {
        LoginCallbackUtils.onSuccess(this);
    }


    @Override
    public void launchSecondAuthPage(String authCode, boolean needExchangePublicAccount) {
        // A registered Plugin takes over the second authentication step. Without one, the built-in
        // SecondAuthActivity is started. Either way this screen finishes.
        Plugin plugin = LoginManager.getInstance().getPlugin();
        if (plugin == null) {
            startActivity(SecondAuthActivity.getIntent(this, authCode, needExchangePublicAccount));
        } else {
            plugin.interruptSecondAuth(this, authCode, needExchangePublicAccount);
        }

        finish();
    }

    @Override
    public void launchPublicAccountPage() {
        // Reached after a successful login whose result asks for a public account exchange.
        startActivity(new Intent(this, PublicAccountActivity.class));
        finish();
    }


    @Override
    public void interruptLogin() {
        mPresenter.interruptLogin(this);
    }

    @Override
    public void finishLogin() {
        // Saves the session through the presenter before closing the screen.
        mPresenter.finishLogin();
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
