/*
 * Drives a sign-in screen that offers account and password login, an optional image verification
 * code, Facebook and Google sign-in, credential recall through a smart-lock presenter and a list
 * of recently used accounts. onCreateView builds the view once. It chooses between an SNS page and
 * the normal form from cached flags, and routes every clickable view to the single onClick
 * dispatcher. A password login runs on LoginAsyncTask, whose onPostExecute hands the result and
 * the shared mErrorMessage to onLoginResultAction. That error also decides, through
 * checkVerifyCodeSignIn, whether the next attempt sends a verification code. SNS results arrive
 * through the listener callbacks and go on to MemberSignInPresenter, and snsEmailConflict ties a
 * later password login back to that presenter.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityMemberRegister;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.adapter.AdapterAccountSpinner;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.StandaloneLoginModel;
import android.alibaba.member.interfaceimpl.MemberInterfaceImpl;
import android.alibaba.member.options.SNSSignInOption;
import android.alibaba.member.presenter.GoogleSmartLockPresenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.member.signin.sns.helper.FacebookSignInHelper;
import android.alibaba.member.signin.sns.helper.GoogleSignInHelper;
import android.alibaba.member.signin.sns.helper.SNSSignInListener;
import android.alibaba.member.util.MemberMonitorUtil;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.nirvana.core.cache.DatabaseCache;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeScrollLayout;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.SimpleCrypto;
import com.alibaba.intl.android.network.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The fragment is its own click, long-click, focus, SNS and smart-lock listener, so every callback
 * lands in a method below and shares the fields declared here.
 */
public class FragmentMemberSignIn extends FragmentParentBase
        implements GoogleSmartLockPresenter.OnSmartLockListener, SNSSignInListener, View.OnClickListener,
        View.OnFocusChangeListener, View.OnLongClickListener {

    /**
     * Cache key for recently used account names, stored as a linked list in app shared preferences
     * with the newest first and at most three entries.
     */
    public static final String HISTORY_ACCOUNT = "historyAccount";
    /**
     * Cache key for the page shown last: 0 when nothing was stored yet, otherwise SNS_SIGN_IN_PAGE
     * or NORMAL_SIGN_IN_PAGE.
     */
    private static final String LAST_SIGN_IN_PAGE = "last_sign_in_page";
    private static final int SNS_SIGN_IN_PAGE = 1;
    private static final int NORMAL_SIGN_IN_PAGE = 2;
    /**
     * Cached boolean keys read in onCreateView. If either is true on a first visit, when no page
     * is stored yet, the SNS page is shown instead of the normal form.
     */
    public static final String PPC_FROM_GOOGLE = "ppc_from_google";
    public static final String PPC_FROM_FACEBOOK = "ppc_from_facebook";
    /**
     * Which of the two pages is on screen. It drives isPpcSnsSignInPage, the analytics page name
     * and the back-press handling.
     */
    private int mCurrentPageFlag = NORMAL_SIGN_IN_PAGE;
    private LinearLayout mNormalSignInLayout;
    private LinearLayout mSnsSignInLayout;

    private ActivityMemberSignIn mSignInActivity;

    private EditText mEditAccount;
    private EditText mEditPassword;
    private View mButtonEditAccountClear;
    private View mButtonEditPasswordClear;
    private Button mButtonLogin;
    private TextView mTextToast;
    private TextView mTextForgetPassword;
    private CollectLoginInfoAsync mCollectLoginInfoAsync;
    private Spinner mAccountSpinner;
    private AdapterAccountSpinner mAdapter;
    /**
     * Account history as last loaded from the cache. cacheAccountToLocal and the delete dialog
     * rewrite it, and both persist it.
     */
    private LinkedList<String> mAccountList;
    private ImageView mShowPassword;
    private String mAppVersion = "";
    private TextWatcher mTextWatcherAccount = null;

    private TextWatcher mTextWatcherPassword = null;

    ///////////////////////////////////////////////////////////////////////////
    // smartlock
    //////////////////////////////////////////////////////////////////////////
    public boolean mIsSmartLockEnabled = false;
    /**
     * Set once the SNS account's email turns out to be registered already. From then on, each
     * password login result is also reported to the presenter as a conflict resolution.
     */
    private boolean snsEmailConflict = false;
    /**
     * Read from the launching intent. When true, a successful login records whether the
     * credentials came from smart lock; otherwise that cache entry is cleared.
     */
    private boolean mIsRecordSmartLock = false;
    /**
     * Becomes true when smart lock fills the form. It is sent as the isFromSmartLock analytics
     * argument on submit and on success.
     */
    private boolean mIsFromSmartLock = false;

    //////////////////////////////////////////////////////////////////////////
    // verification code.
    //////////////////////////////////////////////////////////////////////////
    /**
     * The layout of verification code.
     */
    private View mVerifyLayout;


    /**
     * The EditText be used to input verification code..
     */
    private EditText mEditVeriCode;

    /**
     * The ImageView be used to display verification code.
     */
    private ImageView mVerifyCodeView;

    /**
     * The cc id of verification. It's will be generated by server side.
     */
    private String ccId;

    /**
     * The cc url of verification. It's will be generated by server side.
     */
    private String ccUrl;
    /**
     * The Animation of opening verification layout.
     */
    private Animation mAnimOpenVerifyLayout;


    /**
     * Root view inflated on the first onCreateView and returned again on later calls, so the setup
     * block runs only once per fragment instance.
     */
    private View mViewContent;
    private TextWatcher mTextWatcherVerifyCode;
    /**
     * Indicate whether there is active sign in or not,i.e., from begin sign in to sign in failed(to
     * sign in success);
     */
    private boolean mActiveLogin = false;
    /**
     * Created in onCreate and told in onDestroy that the view is gone. It receives SNS sign-in
     * requests and token logins.
     */
    private MemberSignInPresenter mPresenter;

    private FacebookSignInHelper facebookSignInHelper;
    private GoogleSignInHelper googleSignInHelper;
    private PageTrackInfo mPageTrackInfo;
    /**
     * SNS account from the latest successful Facebook or Google sign-in. It is kept so a later
     * password login can report the email-conflict outcome for it.
     */
    private SNSSignInAccount mSNSSignInAccount;
    /**
     * Focus listener the password field had before this fragment replaced it; onFocusChange calls
     * it first so that behaviour is kept.
     */
    private View.OnFocusChangeListener mOnOldFocusChangeListener;

    /**
     * True while the content area is shorter than its previous height, as tracked by the resize
     * listener; cleared on a successful login.
     */
    private boolean isInputMethodActive;

    /**
     * Credentials from registration. When set before the view is first built, onCreateView fills
     * them in and logs in at once.
     */
    private RegisterUserInfo userInfo;
    /**
     * Last error returned by a password login. It is written on the background thread and read by
     * checkVerifyCodeSignIn, the code-image click and the result handler.
     */
    private ServerStatusExceptionMessage mErrorMessage;

    private DialogConfirm mErrorDialog;
    private View signInSNSView;
    private TextView snsQuickWithTv;
    private TextView snsTipTv;
    private TextView joinForFreeTipTv;
    // current sign in account
    String mCurrentAccount;
    // current sign in password
    String mCurrentPassword;

    /**
     * Optional customisation that initStandalonePage applies on each onCreateView; it must be set
     * before the view is created to take effect.
     */
    private StandaloneLoginModel mStandaloneLoginModel = null;

    /**
     * True after the user moved from the SNS page to the normal form with its sign-in button. It
     * lets handleBackPressed return to the SNS page instead of leaving.
     */
    private boolean isInAlibabaSignInFromPpc;

    public void setStandaloneLoginModel(StandaloneLoginModel model) {
        mStandaloneLoginModel = model;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before any SNS callback or login task can run, so it is created
        // here rather than with the view.
        mPresenter = new MemberSignInPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when no view is kept from an earlier call. The watchers are built first
        // because the fields below register them.
        if (mViewContent == null) {
            initTextWatcher();

            MemberModuleOptions options = MemberManager.getMemberModuleOptions();
            int layoutId = R.layout.fragment_member_signin;
            // A custom layout from the module options replaces the default one when its id is
            // non-zero. With a custom layout, the SNS and normal page switching further down is
            // skipped.
            if (options != null && options.getSignInPageLayout() != 0) {
                layoutId = options.getSignInPageLayout();
            }

            // get smartlock state before init view
            MemberInterface memberInterface = MemberInterface.getInstance();
            // Read before the layout is built; onActivityCreated passes this flag to the
            // smart-lock presenter.
            if (memberInterface != null) {
                mIsSmartLockEnabled = memberInterface.isSmartLockEnabled();
            }

            boolean isSNSSignInEnabledAndServerIdVavlid = false;
            if (options != null) {
                // Also creates the Facebook and Google helpers when SNS sign-in is configured, so
                // they exist before the buttons are wired.
                isSNSSignInEnabledAndServerIdVavlid = initSNSSignIn(options);
            }

            View v = inflater.inflate(layoutId, container, false);

            ResizeScrollLayout signInLayout = ((ResizeScrollLayout) v.findViewById(R.id.id_container_frag_member_signin));

            // Compares old and new heights. A shrink, for example from 1800 to 1000, marks the
            // input method as active and a growth marks it inactive; the first layout, with old
            // height 0, is ignored.
            signInLayout.setOnResizeListener(new ResizeScrollLayout.OnResizeListener() {
                @Override
                public void OnResize(int w, int h, int oldw, int oldh) {
                    if (oldh != 0) {
                        isInputMethodActive = oldh > h;
                    }
                }
            });

            mViewContent = v;
            signInSNSView = v.findViewById(R.id.fragment_member_signin_sns_view);
            snsQuickWithTv = (TextView) v.findViewById(R.id.fragment_member_signin_quickly_sign_in_tip_tv);
            // The SNS button block and its tip are shown only when SNS sign-in is enabled and a
            // server client id is configured.
            setSignInSNSVisibility(isSNSSignInEnabledAndServerIdVavlid);

            mTextToast = (TextView) v.findViewById(R.id.id_toast_frag_member_signin);

            mEditAccount = (EditText) v.findViewById(R.id.id_edit_account_frag_member_signin);

            mButtonEditAccountClear = v.findViewById(R.id.id_edit_account_clear_frag_member_signin);

            mAccountSpinner = (Spinner) v.findViewById(R.id.id_spinner_ctrl_account_popup);
            // The spinner adapter reports clicks on an account name to onClick and long presses to
            // onLongClick.
            mAdapter = new AdapterAccountSpinner(getActivity());
            mAdapter.setOnAccountClickListener(this);
            mAdapter.setAccountOnLongClickListener(this);
            mAccountSpinner.setAdapter(mAdapter);
            // Fills the dropdown from the cached history before the account watcher is attached.
            initAdapterData();
            mEditAccount.addTextChangedListener(mTextWatcherAccount);

            mEditPassword = (EditText) v.findViewById(R.id.id_edit_password_frag_member_signin);
            mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEditPassword.addTextChangedListener(mTextWatcherPassword);

            // The earlier focus listener is saved before it is replaced, so onFocusChange can
            // forward to it.
            mOnOldFocusChangeListener = mEditPassword.getOnFocusChangeListener();
            mEditPassword.setOnFocusChangeListener(this);

            mEditAccount.setTypeface(Typeface.SANS_SERIF);
            mEditPassword.setTypeface(Typeface.SANS_SERIF);

            mButtonEditPasswordClear = v.findViewById(R.id.id_edit_pswd_clear_frag_member_signin);
            mButtonLogin = (Button) v.findViewById(R.id.id_button_sign_frag_member_signin);

            // Initialize the verification layout.
            mVerifyLayout = v.findViewById(R.id.id_layout_verf_frag_member_signin);
            mEditVeriCode = (EditText) v.findViewById(R.id.id_edit_verf_code_frag_member_signin);
            mEditVeriCode.addTextChangedListener(mTextWatcherVerifyCode);
            mVerifyCodeView = (ImageView) v.findViewById(R.id.id_text_verf_code_frag_member_signin);

            mTextForgetPassword = (TextView) v.findViewById(R.id.id_text_forgot_password_frag_member_signin);
            mTextForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTextForgetPassword.getPaint().setAntiAlias(true);

            mShowPassword = (ImageView) v.findViewById(R.id.id_btn_show_password_frag_member_signin);

            View facebookView = v.findViewById(R.id.fragment_memeber_signin_facebook_btn);
            if (facebookView != null) {
                facebookView.setOnClickListener(this);
            }

            View googleView = v.findViewById(R.id.fragment_memeber_signin_google_btn);
            if (googleView != null) {
                googleView.setOnClickListener(this);
            }

            snsTipTv = (TextView) v.findViewById(R.id.fragment_memeber_signin_sns_tip_tv);
            joinForFreeTipTv = (TextView) v.findViewById(R.id.fragment_member_signin_join_for_free_tip_tv);
            if (joinForFreeTipTv != null) {
                // Builds the join text with its second part in a colored font span; tapping it
                // opens registration through onClick.
                joinForFreeTipTv.setText(Html.fromHtml(getString(R.string.sign_in_no_account)
                        + "<font color=\"#FF6A00\">" + getString(R.string.sign_in_join_free_now) + "</font>"));
                joinForFreeTipTv.setOnClickListener(this);
            }

            mShowPassword.setOnClickListener(this);

            // setOnClickListener skips null entries, so views missing from a custom layout are
            // tolerated here.
            setOnClickListener(mButtonLogin,
                    mTextForgetPassword,
                    mButtonEditAccountClear,
                    mButtonEditPasswordClear,
                    mVerifyCodeView);
            initAccountFromLocal();

            // Set by setAccountFromRegister before the view existed. This tracks the registration,
            // locks the form with the new credentials and submits at once as a registration login
            // rather than an active one.
            if (userInfo != null) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Registered", "", 0);
                setLoginAccountInfo(userInfo.userName, userInfo.password);

                AnalyticsTrackerUtil.onAnalyticsUserRegister(userInfo.userName);
                mActiveLogin = false;
                onLoginAction();
            }

            /**
             * 从其他平台回流到跨境，凭借从其他平台带过来的登陆id 回填到跨境
             */
            String defaultLoginId = MemberInterface.getInstance().getDefaultLoginId();
            // An account id carried in from another platform overrides the history prefill, and
            // focus moves to the password field.
            if (!TextUtils.isEmpty(defaultLoginId)) {
                mEditAccount.setText(defaultLoginId);
                mEditPassword.requestFocus();
            }

            mSignInActivity = (ActivityMemberSignIn) getActivity();
            // Page switching exists only in the default layout, which holds both the normal and
            // the SNS section.
            if (layoutId == R.layout.fragment_member_signin) {
                mNormalSignInLayout = (LinearLayout) v.findViewById(R.id.normal_sign_in_layout);
                mSnsSignInLayout = (LinearLayout) v.findViewById(R.id.drainage_sign_in_layout);
                int lastSignInPage = AppCacheSharedPreferences.getCacheInteger(mSignInActivity, LAST_SIGN_IN_PAGE, 0);
                boolean fromGoogle = AppCacheSharedPreferences.getCacheBoolean(mSignInActivity, PPC_FROM_GOOGLE, false);
                boolean fromFacebook = AppCacheSharedPreferences.getCacheBoolean(mSignInActivity, PPC_FROM_FACEBOOK, false);
                Log.d("sign_in_dev", "lastSignInPage: " + lastSignInPage + ", fromGoogle:" + fromGoogle + ", fromFacebook:" + fromFacebook);
                boolean isFromGoogleOrFacebook = fromGoogle || fromFacebook;
                // first visit from a ppc campaign, or the sns page was the last one shown
                boolean mIsSnsSignIn = (lastSignInPage == 0 && isFromGoogleOrFacebook)
                        || (lastSignInPage == SNS_SIGN_IN_PAGE);
                // Example: a stored page of 0 with the Google flag set shows the SNS page. A
                // stored page of 2 shows the normal form whatever the flags say, and a stored page
                // of 1 always shows the SNS page.
                if (mIsSnsSignIn) {
                    usePpcSnsSignLayout();
                    // The SNS page's buttons go to the same onClick branches as the normal-form
                    // buttons, while its sign-in button switches to the normal form.
                    View drainageSignInBtn = v.findViewById(R.id.drainage_sign_in_btn);
                    drainageSignInBtn.setOnClickListener(this);
                    v.findViewById(R.id.fragment_memeber_signin_google_layout).setOnClickListener(this);
                    v.findViewById(R.id.fragment_memeber_signin_facebook_layout).setOnClickListener(this);
                    TextView drainageJoinForFreeTv = (TextView) v.findViewById(R.id.fragment_member_drainage_signin_join_for_free);
                    if (drainageJoinForFreeTv != null) {
                        drainageJoinForFreeTv.setText(Html.fromHtml(getString(R.string.sign_in_no_account)
                                + "<font color=\"#FF6A00\">" + getString(R.string.sign_in_join_free_now) + "</font>"));
                        drainageJoinForFreeTv.setOnClickListener(this);
                    }
                } else {
                    useNormalSignLayout();
                }
            }
        }


        // Runs on every call, including when the kept view is reused; the version is sent with
        // login error reports.
        mAppVersion = ApplicationUtil.getVersion(getActivity().getApplicationContext());

        // Also reapplied on each call, so a model set between view creations takes effect.
        initStandalonePage(mStandaloneLoginModel);

        return mViewContent;
    }

    /**
     * Non-empty hint and button texts replace the defaults, and disabled features hide the
     * forgot-password link, the join link and the SNS parts. A null model changes nothing.
     */
    private void initStandalonePage(StandaloneLoginModel standaloneLoginModel) {
        if (standaloneLoginModel != null) {
            if (mEditAccount != null && !TextUtils.isEmpty(standaloneLoginModel
                    .loginAccountInputHint)) {
                mEditAccount.setHint(standaloneLoginModel.loginAccountInputHint);
            }

            if (mEditPassword != null && !TextUtils.isEmpty(standaloneLoginModel
                    .loginPasswordInputHint)) {
                mEditPassword.setHint(standaloneLoginModel.loginPasswordInputHint);
            }

            if (mButtonLogin != null && !TextUtils.isEmpty(standaloneLoginModel.loginButtonText)) {
                mButtonLogin.setText(standaloneLoginModel.loginButtonText);
            }

            if (!standaloneLoginModel.isShowForgotPasswordEntry && mTextForgetPassword != null) {
                mTextForgetPassword.setVisibility(View.GONE);
            }

            if (!standaloneLoginModel.isShowRegisterEntry && joinForFreeTipTv != null) {
                joinForFreeTipTv.setVisibility(View.GONE);
            }

            // Turning off SNS login hides the SNS tip and the whole SNS page section, which exists
            // only in the default layout.
            if (!standaloneLoginModel.isSupportSnsLogin) {
                if (snsTipTv != null) {
                    snsTipTv.setVisibility(View.GONE);
                }

                if (mSnsSignInLayout != null) {
                    mSnsSignInLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing when either view is absent, as in layouts without the SNS block.
     */
    private void setSignInSNSVisibility(boolean isSNSSignInEnabledAndServerIdValid) {
        if (signInSNSView != null && snsQuickWithTv != null) {
            if (isSNSSignInEnabledAndServerIdValid) {
                signInSNSView.setVisibility(View.VISIBLE);
                snsQuickWithTv.setVisibility(View.VISIBLE);
            } else {
                signInSNSView.setVisibility(View.GONE);
                snsQuickWithTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when an SNS option exists, is enabled and carries a non-empty server
     * client id. In that case it creates both helpers with this fragment as their listener;
     * otherwise both stay null and the SNS buttons do nothing.
     */
    private boolean initSNSSignIn(MemberModuleOptions options) {
        boolean isSNSSignInEnabledAndServerIdVavlid = false;
        SNSSignInOption option = options.getSNSSignInOption();
        String serverClientId = null;
        if (option != null) {
            if (option.ismIsSNSSignInEnabled()) {
                serverClientId = option.getServerClientID();
                if (!TextUtils.isEmpty(serverClientId)) {
                    isSNSSignInEnabledAndServerIdVavlid = true;
                }
            }
        }
        if (isSNSSignInEnabledAndServerIdVavlid) {
            facebookSignInHelper = FacebookSignInHelper.create();
            facebookSignInHelper.setSNSSignInListener(this);
            googleSignInHelper = GoogleSignInHelper.create(serverClientId);
            googleSignInHelper.setSNSSignInListener(this);
        }
        return isSNSSignInEnabledAndServerIdVavlid;
    }


    /**
     * The adapter gets a new list copied from the cached history, so later edits to mAccountList
     * need another setArrayList call before they show.
     */
    private void initAdapterData() {
        mAccountList = AppCacheSharedPreferences.getCacheLinkedList(getActivity(), HISTORY_ACCOUNT);
        ArrayList<String> tempList = new ArrayList<String>(mAccountList);
        mAdapter.setArrayList(tempList);// convert to Arrays

    }


    /**
     * Builds the three watchers. Each hides the inline error as soon as the user edits, and the
     * account and password watchers show their clear button only while the field holds text.
     */
    private void initTextWatcher() {
        // watcher for account
        mTextWatcherAccount = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextToast != null && mTextToast.getVisibility() != View.GONE)
                    mTextToast.setVisibility(View.GONE);

                if (mButtonEditAccountClear != null) {
                    // Example: deleting the last character gives length 0 and hides the clear
                    // button; typing one character shows it again.
                    if (s == null || s.length() == 0) {
                        if (mButtonEditAccountClear.getVisibility() != View.GONE) {
                            mButtonEditAccountClear.setVisibility(View.GONE);
                        }

                    } else {
                        if (mButtonEditAccountClear.getVisibility() != View.VISIBLE) {
                            mButtonEditAccountClear.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // watcher for password
        mTextWatcherPassword = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextToast != null && mTextToast.getVisibility() != View.GONE)
                    mTextToast.setVisibility(View.GONE);

                if (mButtonEditPasswordClear != null) {
                    if (s == null || s.length() == 0) {
                        if (mButtonEditPasswordClear.getVisibility() != View.GONE) {
                            mButtonEditPasswordClear.setVisibility(View.GONE);
                        }
                    } else {
                        if (mButtonEditPasswordClear.getVisibility() != View.VISIBLE) {
                            mButtonEditPasswordClear.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (mEditPassword == null) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // watcher for verification code
        mTextWatcherVerifyCode = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextToast != null && mTextToast.getVisibility() != View.GONE)
                    mTextToast.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Shows the keyboard after half a second, and only if the fragment is still resumed by then.
     */
    private void showIME() {
        mEditAccount.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isResumed())
                    InputMethodUtil.showInputMethod(getActivity());
            }
        }, 500);
    }

    /**
     * 1、make the clear button visible focus on account view and password view. 2、make
     * the clear buttons invisible initially.
     */
    @Override
    public void onFocusChange(View v, boolean fo) {
        // The fields are null until onCreateView has built the view.
        if (mEditAccount == null || mEditPassword == null)
            return;

        if (mOnOldFocusChangeListener != null) {
            mOnOldFocusChangeListener.onFocusChange(v, fo);
        }

        // make all clear button invisible initially.
        mButtonEditAccountClear.setVisibility(View.GONE);
        mButtonEditPasswordClear.setVisibility(View.GONE);

        // Only the focused field that holds text gets a visible clear button; an empty or
        // unfocused field keeps it hidden.
        if (mEditAccount.hasFocus() && !StringUtil.isEmptyOrNull(mEditAccount.getText().toString())) {
            mButtonEditAccountClear.setVisibility(View.VISIBLE);

        } else if (mEditPassword.hasFocus() && !StringUtil.isEmptyOrNull(mEditPassword.getText().toString())) {
            mButtonEditPasswordClear.setVisibility(View.VISIBLE);
        }

        if (!mEditAccount.hasFocus()) {
            mButtonEditAccountClear.setVisibility(View.GONE);
        }

        if (!mEditPassword.hasFocus()) {
            mButtonEditPasswordClear.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        // Detaches the account and password watchers before the base class tears down the view.
        mEditAccount.removeTextChangedListener(mTextWatcherAccount);
        mEditPassword.removeTextChangedListener(mTextWatcherPassword);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the helper listeners keeps late SNS callbacks from reaching a destroyed
        // fragment.
        if (facebookSignInHelper != null) {
            facebookSignInHelper.setSNSSignInListener(null);
        }

        if (googleSignInHelper != null) {
            googleSignInHelper.setSNSSignInListener(null);
        }

        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }

        // Dismissing can throw if the window is already gone, so any exception is only logged.
        try {
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the smart-lock classes cannot be loaded, the NoClassDefFoundError is logged and
        // mGoogleSmartLockPresenter stays null, which the success path checks for.
        try {
            mGoogleSmartLockPresenter = new GoogleSmartLockPresenter(getActivity(), mIsSmartLockEnabled, getPageInfo());

            mGoogleSmartLockPresenter.setOnSmartLockListener(this);
            // Posted to the decor view so the credential request runs after the current UI work,
            // and only when no account is logged in yet.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!BizMember.getInstance().isAccountLogin()) {
                        mGoogleSmartLockPresenter.requestCredentials(true, false);
                    }
                }
            });
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
        }

        // The record flag keeps its default of false unless the launching intent carries the
        // extra.
        if (getActivity().getIntent().hasExtra("_name_sign_in_need_smartlock_record")) {
            mIsRecordSmartLock = getActivity().getIntent().getBooleanExtra("_name_sign_in_need_smartlock_record", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Set the account info by account name and password.
     *
     * @param account  account name
     * @param password password
     */
    public void setLoginAccountInfo(String account, String password) {
        mEditAccount.setText(account);
        // Both fields become non-focusable and the clear buttons unclickable, so the filled
        // credentials cannot be edited before the automatic login.
        mEditAccount.setFocusable(false);
        mEditPassword.setText(password);
        mEditPassword.setFocusable(false);

        mButtonEditAccountClear.setClickable(false);
        mButtonEditPasswordClear.setClickable(false);
    }

    /**
     * Marks each non-null view clickable and routes it to onClick; null views, such as ones a
     * custom layout lacks, are skipped.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Returns true only when the last error code parses to the incorrect-code or enter-code value.
     * A null error or an empty code gives false, and so does a synthesized code such as "-15",
     * which parses but matches neither case.
     */
    private boolean checkVerifyCodeSignIn() {
        boolean flag = false;
        if (mErrorMessage != null) {
            String errCode = mErrorMessage.error_code;
            if (!StringUtil.isEmptyOrNull(errCode)) {
                int errorCode = 0;
                try {
                    errorCode = Integer.parseInt(errCode);
                    switch (errorCode) {
                        // The first case falls through, so both verification codes set the flag.
                        case ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE:

                        case ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE:
                            flag = true;
                            break;
                        default:
                            flag = false;
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * Open the verification layout. 1. open the animation of verification layout. 2. get the cc url
     * of verification.
     */
    private void openVerifyLayout() {
        // The slide-in animation is loaded again on each opening and attached to the layout, which
        // is now visible.
        mAnimOpenVerifyLayout = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fipper_slide_top_in);
        mVerifyLayout.setVisibility(View.VISIBLE);
        mVerifyLayout.setAnimation(mAnimOpenVerifyLayout);
        mAnimOpenVerifyLayout.start();

        if (mErrorMessage != null) {
            if (mErrorMessage.error_message != null) {
                // The server puts the captcha id and the image URL in the error message, separated
                // by a literal pipe that is escaped because split takes a regex. "X|Y" gives id X
                // and URL Y, while a message without a pipe leaves the previous values.
                String[] codeArray = mErrorMessage.error_message.split("\\|");
                if (codeArray.length > 1) {
                    ccId = codeArray[0];
                    ccUrl = codeArray[1];
                }
            }

            // Loads the image through setImageURI; a later tap on the image fetches it again over
            // HTTP with AsyncLoadAuthCode.
            if (!StringUtil.isEmptyOrNull(ccUrl)) {
                Uri zoom_r = Uri.parse(ccUrl);
                mVerifyCodeView.setImageURI(zoom_r);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click on this screen by view id, and only one branch runs per click.
        int id = v.getId();

        if (id == R.id.id_button_sign_frag_member_signin) {
            // A button press counts as an active login, which selects the activeLogin tracking and
            // the unprefixed failure monitoring.
            mActiveLogin = true;
            onLoginAction();
        } else if (id == R.id.id_text_forgot_password_frag_member_signin) {
            onForgetPasswordAction();
        } else if (id == R.id.id_edit_account_clear_frag_member_signin) {
            mEditAccount.getEditableText().clear();
        } else if (id == R.id.id_edit_pswd_clear_frag_member_signin) {
            mEditPassword.getEditableText().clear();
        } else if (id == R.id.id_text_verf_code_frag_member_signin) {
            // Tapping the code image reads the id and URL again from the last error and downloads
            // a fresh image in the background.
            if (mErrorMessage != null) {
                String[] codeArray = mErrorMessage.error_message.split("\\|");
                if (codeArray.length > 1) {
                    ccId = codeArray[0];
                    ccUrl = codeArray[1];
                }

                if (ccUrl != null && !StringUtil.isEmptyOrNull(ccUrl)) {
                    AsyncLoadAuthCode asyncLoadAuthCode = new AsyncLoadAuthCode();
                    // The leading integer is an argument of this AsyncTask's execute overload, not
                    // one of the String params the task reads, so params[0] is the URL.
                    asyncLoadAuthCode.execute(0, ccUrl);
                }
            }
        } else if (id == R.id.id_text_item_account_name_auto) {
            String item = null;
            if (v instanceof TextView) {
                item = ((TextView) v).getText().toString();
            }
            if (!TextUtils.isEmpty(item)) {
                mEditAccount.setText(item);
                int position = item.length();
                mEditAccount.setSelection(position);
                // The dropdown is closed by invoking the protected onDetachedFromWindow through
                // reflection. Any failure is ignored and the dropdown simply stays open.
                try {
                    // close the account dropdown
                    Class<?> classType = Spinner.class;
                    Method mDelayedClose = classType.getDeclaredMethod("onDetachedFromWindow");
                    mDelayedClose.setAccessible(true);
                    mDelayedClose.invoke(mAccountSpinner);
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.id_btn_show_password_frag_member_signin) {
            // The view tag holds whether the password is currently shown. A missing tag counts as
            // hidden, so the first tap reveals it.
            int iSelectionIndex = mEditPassword.getSelectionEnd();
            int res = 0;
            if (v.getTag() != null && (Boolean) v.getTag()) {
                mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                res = getResources().getColor(R.color.color_value_6);
                mShowPassword.setColorFilter(res);
                mShowPassword.setImageResource(R.drawable.ic_visibility_off);
                v.setTag(false);

            } else {
                mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                res = getResources().getColor(R.color.orange);
                mShowPassword.setColorFilter(res);
                mShowPassword.setImageResource(R.drawable.ic_visibility);
                v.setTag(true);
            }

            // The caret end saved before the transformation change is put back; a saved position
            // of 0 is left alone.
            if (iSelectionIndex > 0) {
                mEditPassword.setSelection(iSelectionIndex);
            }

            mEditPassword.postInvalidate();
        } else if (R.id.fragment_memeber_signin_facebook_btn == id
                || R.id.fragment_memeber_signin_facebook_layout == id) {
            // The loading indicator started here is hidden in onActivityResult or onError. The
            // event name depends on which page holds the button.
            if (facebookSignInHelper != null) {
                showLoadingControl(null, false);
                facebookSignInHelper.signIn(this);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), isPpcSnsSignInPage()
                        ? "FacebookSignIn" : "FacebookClick", "", 0);
            }
        } else if (R.id.fragment_memeber_signin_google_btn == id
                || R.id.fragment_memeber_signin_google_layout == id) {
            if (googleSignInHelper != null) {
                showLoadingControl(null, false);
                googleSignInHelper.signIn(this);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), isPpcSnsSignInPage()
                        ? "GoogleSignIn" : "GoogleClick", "", 0);
            }
        } else if (R.id.fragment_member_signin_join_for_free_tip_tv == id
                || R.id.fragment_member_drainage_signin_join_for_free == id) {
            // Registration starts from the host activity with request code 1024, the same code
            // used when SNS user info cannot be used directly.
            Intent intent = new Intent(getActivity(), ActivityMemberRegister.class);
            getActivity().startActivityForResult(intent, 1024);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "JoinFree", "", 0);
        } else if (R.id.drainage_sign_in_btn == id) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "SignIn", "", 0);
            changePpcToNormalSign();
        }

    }

    /**
     * Forwards every result to both SNS helpers, which are null when SNS sign-in is off, then
     * hides the loading indicator whatever the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookSignInHelper != null) {
            facebookSignInHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (googleSignInHelper != null) {
            googleSignInHelper.onActivityResult(requestCode, resultCode, data);
        }
        dismisLoadingControl();
    }

    /**
     * A successful SNS request leads to a token login for the account's email through the
     * presenter. Facebook and Google each log a binding event and a login success event, while
     * other types only log in.
     */
    public void onRequestSNSLoginSucceed(SNSSignInAccount account, AccessToken accessToken) {
        if (account != null) {
            mPresenter.loginWithToken(account.getEmail(), accessToken);
            String snsType = account.getSnsType();

            if ("Facebook".equals(snsType)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "FacebookBindingSuccess", "", 0);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "FacebookLoginSuccess", "", 0);
            } else if ("Google".equals(snsType)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "GoogleBindingSuccess", "", 0);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "GoogleLoginSuccess", "", 0);
            }
        }
    }

    /**
     * Logs a binding failure for Facebook or Google; other types log nothing.
     */
    public void onRequestSNSLoginFailed(SNSSignInAccount account) {
        String snsType = account.getSnsType();

        if ("Facebook".equals(snsType)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FacebookBindingFail", "", 0);
        } else if ("Google".equals(snsType)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoogleBindingFail", "", 0);
        }
    }

    /**
     * SNS details that cannot be used directly send the user to registration, passing the SNS
     * account along.
     */
    public void onSNSUserInfoIsNotValid(SNSSignInAccount account) {
        ActivityMemberRegister.startActivityForResult(getActivity(), 1024, account);
    }

    /**
     * snsEmailConflict 设置为true之后，
     * handler SNSSignInListener 的onSucceed方法会更加AccessToken 重新登陆跨境，
     * 如果登陆成功，走绑定接口；如果登陆失败，走报错接口
     *
     * @param account
     */
    public void onSNSEmailAlreadyReg(SNSSignInAccount account) {
        snsEmailConflict = true;
        showEmailAlreadyRegView(account);
    }

    /**
     * Switches to the normal form with the SNS email filled in, shows the SNS tip and hides the
     * SNS buttons and the join link, so the user signs in with the existing password. Returns
     * early if any required view is missing.
     */
    private void showEmailAlreadyRegView(SNSSignInAccount account) {
        if (mEditAccount == null || snsTipTv == null || joinForFreeTipTv == null) {
            return;
        }
        if (mSnsSignInLayout != null && mNormalSignInLayout != null) {
            mSnsSignInLayout.setVisibility(View.GONE);
            mNormalSignInLayout.setVisibility(View.VISIBLE);
        }
        mEditAccount.setText(account.getEmail());
        snsTipTv.setVisibility(View.VISIBLE);
        setSignInSNSVisibility(false);
        joinForFreeTipTv.setVisibility(View.GONE);
    }

    @Override
    public void onSucceed(SNSSignInAccount account) {
        // Ignored once the activity is finishing. Otherwise the account is kept for a possible
        // email conflict and its login is requested from the presenter.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mSNSSignInAccount = account;
            mPresenter.requestSNSLogin(account);
        }
    }

    @Override
    public void onCancel(String snsType) {

    }

    /**
     * Shows the helper's error text and hides the loading indicator started by the SNS button,
     * unless the activity is finishing.
     */
    @Override
    public void onError(String snsType, int errorCode, String errorMessage) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showToastMessage(errorMessage, Toast.LENGTH_SHORT);
            dismisLoadingControl();
        }

    }

    /**
     * Created on first use and reused; getPageName substitutes a different name while the SNS page
     * is shown.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SignIn", "D01");
        }
        return mPageTrackInfo;
    }

    /**
     * Fills both fields and submits without touching mActiveLogin, so tracking follows whatever
     * value the previous login left.
     */
    public void monkeyAutoLogin(String loginId, String password) {
        mEditAccount.setText(loginId);
        mEditPassword.setText(password);
        onLoginAction();
    }

    /**
     * Validates trimmed input, so spaces around the password are removed too. A missing account is
     * reported first, then a missing password, each as an inline error; otherwise LoginAsyncTask
     * starts.
     */
    private void onLoginAction() {
        if (isActivityAvaiable()) {
            mCurrentAccount = mEditAccount.getText().toString().trim();
            mCurrentPassword = mEditPassword.getText().toString().trim();
            if (StringUtil.isEmptyOrNull(mCurrentAccount)) {
                showErrorMessage(R.string.sign_in_please_enter_username);
            } else if (StringUtil.isEmptyOrNull(mCurrentPassword)) {
                showErrorMessage(R.string.sign_in_please_enter_password);
            } else {

                // When the last error asked for a verification code, the code field must be
                // filled, and the task gets two extra params: the captcha id and the typed code.
                if (checkVerifyCodeSignIn()) {
                    String verifyCode = mEditVeriCode.getText().toString();
                    if (StringUtil.isEmptyOrNull(verifyCode)) {
                        showErrorMessage(R.string.str_login_verify_code_empty);
                        return;
                    }

                    new LoginAsyncTask().execute(1, mCurrentAccount, mCurrentPassword, String.valueOf(true), ccId,
                            verifyCode);
                    // The task already holds its own copy of the id, so clearing the field does
                    // not affect this request.
                    ccId = null;
                } else {
                    new LoginAsyncTask().execute(1, mCurrentAccount, mCurrentPassword, String.valueOf(true));
                }

                // Tracking separates button presses from logins started after registration or by
                // other callers.
                if (mActiveLogin) {
                    MemberMonitorUtil.signInTrack("activeLogin");
                } else {
                    MemberMonitorUtil.signInTrack("registerLogin");
                }

                HashMap<String, String> tempArgs = new HashMap<String, String>();
                tempArgs.put("isFromSmartLock", String.valueOf(mIsFromSmartLock));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Submit", tempArgs, 0);
            }
        }
    }

    /**
     * Opens the forgot-password web page in an in-app web view. The typed account is URL-encoded
     * as the email parameter, or the parameter is empty when nothing is typed.
     */
    private void onForgetPasswordAction() {
        String account = mEditAccount.getText().toString();
        if (StringUtil.isEmptyOrNull(account)) {
            account = "";
        }
        HybridInterface.getInstance().navToCommonWebView(getActivity(),
                "https://accounts.alibaba.com/user/company/forget_password_input_email.htm?email=" + Uri.encode(account),
                getString(R.string.str_title_forgot_password),
                "ForgetPassword");
    }

    /**
     * This method must be called from onPostExecute() of login task. Handle the result of loading.
     * 1. show error info if login failed. 2. store account info if login succeeded.
     *
     * @param loginInfo
     * @param inputAccountId
     * @param mErrorMessage2
     */
    public void onLoginResultAction(AccountInfo loginInfo, String inputAccountId, String password, ServerStatusExceptionMessage mErrorMessage2) {

        if (isActivityAvaiable()) {
            // A null result means failure. The error code picks the dialog text, and the generic
            // message is kept when there is no error or its code is empty.
            if (loginInfo == null) {
                int content = R.string.str_login_error_has_occurred;
                if (mErrorMessage2 != null) {
                    String errCode = mErrorMessage2.error_code;
                    if (!TextUtils.isEmpty(errCode)) {
                        int errorCode = 0;
                        // A code that is not a number leaves errorCode at 0, which falls to the
                        // default generic message.
                        try {
                            errorCode = Integer.parseInt(errCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // Example: "40014" selects the too-many-attempts text, "40010" the
                        // wrong-code text and "303" the safety-error text.
                        switch (errorCode) {
                            case ErrorCodeConstant.ERROR_CODE_WRONG_PASSWORD_TOO_MANY:
                                content = R.string.str_login_wrong_password_too_many_times;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_USERNAME_NOT_EXIST:
                                content = R.string.sign_in_email_or_password_not_correct;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD:
                                content = R.string.sign_in_email_or_password_not_correct;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN:
                                content = R.string.str_login_error_unverify_user_login;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2:
                                content = R.string.sign_in_email_or_password_not_correct;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED1:
                            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED2:
                            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED3:
                            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED4:
                            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED5:
                            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED6:
                                content = R.string.str_login_error_has_occurred;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE:
                                content = R.string.str_login_account_temporarily_unavailable;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE:// verification
                                content = R.string.str_login_verify_code_error;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE:// verification
                                content = R.string.str_login_verify_code_empty2;
                                break;

                            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_DISABLE_ACCOUNT:
                            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_DISABLE_MASTER_ACCOUNT:
                                content = R.string.sign_in_with_unknown_safety_error;
                                break;
                            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_FROZEN_ACCOUNT:
                            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_STOLEN_ACCOUNT:
                            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_GARBAGE_REGISTER:
                                content = R.string.sign_in_with_safety_error_to_pc;
                                break;

                            default:
                                content = R.string.str_login_error_has_occurred;
                                break;
                        }
                    }

                    // Failures are reported to monitoring with their code, and those after
                    // registration get a "register:" prefix on the message.
                    if (mActiveLogin) {
                        AliMonitorConfig.signInFailure(getString(content), errCode);
                    } else {
                        AliMonitorConfig.signInFailure("register:" + getString(content), errCode);
                    }
                }

                // Copied into a final local so the dialog callback sees this attempt's error.
                final ServerStatusExceptionMessage errMsg = mErrorMessage2;
                // The callback runs when the user confirms the dialog. It calls
                // checkVerifyCodeSignIn, which reads the shared mErrorMessage at that moment.
                showErrorDialog(content, new DialogConfirm.OnDialogClickListener() {

                    @Override
                    public void onDialogClick(int which) {
                        // The order matters. A verification error first opens a hidden layout, the
                        // next check then sees it visible and downloads a fresh image, and a
                        // non-verification error hides a layout that is still open.
                        if (checkVerifyCodeSignIn() && mVerifyLayout.getVisibility() == View.GONE) {
                            openVerifyLayout();
                        }

                        if (checkVerifyCodeSignIn() && mVerifyLayout.getVisibility() == View.VISIBLE
                                && errMsg != null) {
                            if (errMsg.error_message != null) {
                                String[] codeArray = errMsg.error_message.split("\\|");
                                if (codeArray.length > 1) {
                                    ccId = codeArray[0];
                                    ccUrl = codeArray[1];
                                }
                            }

                            if (!StringUtil.isEmptyOrNull(ccUrl)) {
                                AsyncLoadAuthCode asyncLoadAuthCode = new AsyncLoadAuthCode();
                                asyncLoadAuthCode.execute(0, ccUrl);
                            }
                        }

                        if (!checkVerifyCodeSignIn() && mVerifyLayout.getVisibility() == View.VISIBLE) {
                            mVerifyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Only an account whose status is exactly "enabled" is signed in; any other
                // status, or none, shows the activation toast instead.
                if (loginInfo.personStatus != null && "enabled".equals(loginInfo.personStatus)) {
                    if (isInputMethodActive) {
                        isInputMethodActive = false;
                    }

                    // The raw password goes to the delegate only when the task had one.
                    if (password != null) {
                        MemberApiDelegate.getInstance().loginCallback(loginInfo.memberId, password);
                    }

                    // Clears the carried-in login id, so a later sign-in screen no longer prefills
                    // it.
                    MemberInterfaceImpl.getInstance().setDefaultLoginId(null);

                    // Moves the typed account to the front of the history.
                    cacheAccountToLocal(inputAccountId);
                    LogUtil.d("jj", "memberId:" + loginInfo.memberId);
                    LogUtil.d("jj", "loginId:" + loginInfo.loginId);

                    // Null when smart lock could not be loaded; otherwise the trimmed credentials
                    // from the last submit are offered for saving.
                    if (mGoogleSmartLockPresenter != null) {
                        mGoogleSmartLockPresenter.saveCredentialIfConnected(mCurrentAccount, mCurrentPassword, loginInfo.portraitPath);
                    }

                    showToastMessage(R.string.str_login_success, Toast.LENGTH_SHORT);
                    AliMonitorConfig.signInSuccess();
                    if (mActiveLogin) {
                        MemberMonitorUtil.signInSuccess("activeLogin");
                    } else {
                        MemberMonitorUtil.signInSuccess("registerLogin");
                    }

                    // Reads a value from the secure storage tool, encrypts it with the account's
                    // allAccountParam and caches the result. Any failure is only logged and does
                    // not stop the login.
                    try {
                        String strAccountInfo = android.alibaba.support.security.SecurityManager.getInstance()
                                .createSecurityStorageTool().getData("_74147");

                        strAccountInfo = SimpleCrypto.encrypt(strAccountInfo, loginInfo.allAccountParam);
                        AppCacheSharedPreferences.putCacheString(getActivity(),
                                "en_alibaba_account_info",
                                strAccountInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Inside ActivityMemberSignIn, the activity handles success itself. Any other
                    // host gets RESULT_OK and is finished with a slide animation.
                    Activity activity = getActivity();
                    if (activity != null) {
                        if (activity instanceof ActivityMemberSignIn) {
                            ActivityMemberSignIn act = (ActivityMemberSignIn) activity;
                            act.onLoginSuccess(loginInfo, inputAccountId);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.anim_window_slide_up_in,
                                    R.anim.anim_window_slide_down_out);
                        }
                    }

                    // Stores "true" or "false" when recording was requested, otherwise an empty
                    // string, so no stale value stays in the cache.
                    if (mIsRecordSmartLock) {
                        AppCacheSharedPreferences.putCacheString(getActivity(), "_is_login_from_smart_lock",
                                String.valueOf(mIsFromSmartLock));
                    } else {
                        AppCacheSharedPreferences.putCacheString(getActivity(), "_is_login_from_smart_lock",
                                "");
                    }
                } else {
                    showToastMessage(R.string.str_account_activated, Toast.LENGTH_LONG);
                }

                // Sent for every non-null result, including accounts that are not enabled.
                HashMap<String, String> tempArgs = new HashMap<String, String>();
                tempArgs.put("user_id", loginInfo.email);
                tempArgs.put("isFromSmartLock", String.valueOf(mIsFromSmartLock));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SignIn", tempArgs, 0);
                AnalyticsTrackerUtil.onAnalyticsUserLogin(loginInfo.memberId);
            }

        }

    }

    /**
     * Shows the message in the inline text view; any edit of the account, password or code field
     * hides it again.
     */
    protected void showErrorMessage(int resId) {
        mTextToast.setText(resId);
        mTextToast.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces a dialog still on screen, offers only a confirm button and is marked not
     * cancelable. Errors while building or showing it are only logged.
     */
    protected void showErrorDialog(int resId, DialogConfirm.OnDialogClickListener listener) {
        try {
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = new DialogConfirm(getActivity());
            mErrorDialog.setTextContent(getString(resId));
            mErrorDialog.setConfirmLabel(getString(R.string.common_ok));
            mErrorDialog.setCancelLabel(null);
            mErrorDialog.setOnDialogClickListener(listener);
            mErrorDialog.setCancelable(false);
            mErrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: history [b, a, c] with login a gives [a, b, c], and history [a, b, c] with login d
     * gives [d, a, b, c], trimmed to [d, a, b]. It also sets the "signed" flag, and a null account
     * changes nothing.
     */
    private void cacheAccountToLocal(String account) {
        if (account != null) {
            AppCacheSharedPreferences.putCacheString(getActivity(), "signed", "true");

            mAccountList = AppCacheSharedPreferences.getCacheLinkedList(getActivity(), HISTORY_ACCOUNT);

            // Removes every copy of the account, so it appears once after being added again at the
            // front.
            while (!mAccountList.isEmpty() && mAccountList.contains(account)) {
                mAccountList.remove(account);
            }
            mAccountList.addFirst(account);

            while (!mAccountList.isEmpty() && mAccountList.size() > 3) {
                mAccountList.removeLast();
            }

            AppCacheSharedPreferences.putCacheLinkedList(getActivity(), HISTORY_ACCOUNT, mAccountList);
        }

    }

    /**
     * Prefills the newest history entry with the caret at its end; an empty history or a blank
     * entry leaves the field as it is.
     */
    private void initAccountFromLocal() {
        mAccountList = AppCacheSharedPreferences.getCacheLinkedList(getActivity(), HISTORY_ACCOUNT);
        if (mAccountList != null && !mAccountList.isEmpty()) {
            String account = mAccountList.get(0);
            if (!TextUtils.isEmpty(account)) {
                mEditAccount.setText(account);
                mEditAccount.setSelection(account.length());
            }
        }
    }

    /**
     * Only stores the info; the login happens when onCreateView first builds the view, while
     * performLogin covers the case where the view already exists.
     */
    public void setAccountFromRegister(RegisterUserInfo userJson) {
        this.userInfo = userJson;
    }

    /**
     * Needs the view to exist. It switches to the normal form, locks the fields with the
     * registered credentials and submits as a registration login.
     */
    public void performLogin(RegisterUserInfo userJson) {
        useNormalSignLayout();
        mActiveLogin = false;
        this.userInfo = userJson;

        setLoginAccountInfo(userInfo.userName, userInfo.password);

        AnalyticsTrackerUtil.onAnalyticsUserRegister(userInfo.userName);
        onLoginAction();
    }

    /**
     * A long press on an account entry asks to delete it, and the event is consumed even when the
     * text is empty.
     */
    @Override
    public boolean onLongClick(View v) {
        String item = null;
        if (v instanceof TextView) {
            item = ((TextView) v).getText().toString();
        }
        if (!TextUtils.isEmpty(item)) {
            onDisplayDialogErrorInfo(getString(R.string.common_confirm_to_delete), item);
        }
        return true;
    }

    /**
     * Fills the form but does not submit; the flag marks the next login as coming from smart lock.
     */
    @Override
    public void OnSmartLockSuccess(String loginId, String password) {
        mIsFromSmartLock = true;
        useNormalSignLayout();
        mEditAccount.setText(loginId);
        mEditPassword.setText(password);
    }

    @Override
    public void OnSmartLockFailed(int statusCode) {

    }

    /**
     * Logs the binding failure for a password login made after an email conflict.
     */
    public void onRequestSNSLoginWhenConflictFailed(SNSSignInAccount account) {
        String snsType = account.getSnsType();

        if ("Facebook".equals(snsType)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FacebookBindingFail", "", 0);
        } else if ("Google".equals(snsType)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoogleBindingFail", "", 0);
        }
    }

    /**
     * Logs binding and merge success after a password login resolved an email conflict.
     */
    public void onRequestSNSLoginWhenConflict(SNSSignInAccount account) {
        if (account != null) {
            String snsType = account.getSnsType();

            if ("Facebook".equals(snsType)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FacebookBindingSuccess", "", 0);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FacebookMergeSuccess", "", 0);
            } else if ("Google".equals(snsType)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoogleBindingSuccess", "", 0);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoogleMergeSuccess", "", 0);
            }
        }
    }

    /**
     * Null until onActivityCreated, and it stays null if smart lock could not be loaded.
     */
    public GoogleSmartLockPresenter mGoogleSmartLockPresenter;

    /**
     * Asks for confirmation before deleting the given account from the history; nothing happens
     * when the activity is unavailable.
     */
    private void onDisplayDialogErrorInfo(String content, final String item) {
        if (isActivityAvaiable()) {
            DialogConfirm dialog = new DialogConfirm(getActivity());
            dialog.setConfirmLabel(getActivity().getString(R.string.common_confirm));
            dialog.setCancelLabel(getActivity().getString(R.string.common_cancel));
            dialog.setTextContent(content);
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        // A value of -1 counts as confirmation. The field is cleared if it shows
                        // the account, the entry is removed, the adapter gets a fresh copy and the
                        // list is persisted.
                        case -1:
                            onItemRemove(item);
                            mAccountList.remove(item);
                            mAdapter.setArrayList(new ArrayList<String>(mAccountList));// convert to Arrays
                            AppCacheSharedPreferences.putCacheLinkedList(getActivity(), HISTORY_ACCOUNT, mAccountList);
                            mAdapter.notifyDataSetChanged();
                            break;

                        default:

                            break;
                    }

                }
            });
            dialog.show();
        }
    }

    /**
     * Compares with the current text, so only a field showing the deleted account is cleared.
     */
    private void onItemRemove(String item) {
        String strAccount = mEditAccount.getEditableText().toString();
        if (TextUtils.equals(strAccount, item)) {
            mEditAccount.setText("");
        }
    }

    /**
     * Expects both sections of the default layout to exist. It persists the SNS page flag, shows a
     * close icon, resets the back-press flag and reports a page resume under the SNS page name.
     */
    private void usePpcSnsSignLayout() {
        mNormalSignInLayout.setVisibility(View.GONE);
        mSnsSignInLayout.setVisibility(View.VISIBLE);
        mCurrentPageFlag = SNS_SIGN_IN_PAGE;
        AppCacheSharedPreferences.putCacheInteger(getActivity(), LAST_SIGN_IN_PAGE, mCurrentPageFlag);
        mSignInActivity.setNavigationCloseIcon();
        isInAlibabaSignInFromPpc = false;
        BusinessTrackInterface.getInstance().onResumeAct(this, new PageTrackInfo(getPageName()), null);
    }

    /**
     * Persists the normal page flag even when a custom layout lacks the sections, so later visits
     * open on the normal form.
     */
    private void useNormalSignLayout() {
        if (mNormalSignInLayout != null && mSnsSignInLayout != null) {
            mNormalSignInLayout.setVisibility(View.VISIBLE);
            mSnsSignInLayout.setVisibility(View.GONE);
        }
        mCurrentPageFlag = NORMAL_SIGN_IN_PAGE;
        AppCacheSharedPreferences.putCacheInteger(getActivity(), LAST_SIGN_IN_PAGE, mCurrentPageFlag);
    }

    /**
     * Reached from the SNS page's sign-in button; the back icon and the flag let handleBackPressed
     * return there.
     */
    private void changePpcToNormalSign() {
        useNormalSignLayout();
        mSignInActivity.setNavigationBackIcon();
        isInAlibabaSignInFromPpc = true;
    }

    /**
     * Returns true after going back to the SNS page when the normal form was opened from it; false
     * lets the host handle back as usual.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (isInAlibabaSignInFromPpc) {
            usePpcSnsSignLayout();
            handled = true;
        }
        return handled;
    }

    private boolean isPpcSnsSignInPage() {
        return mCurrentPageFlag == SNS_SIGN_IN_PAGE;
    }

    /**
     * Analytics page name: "Recommend_SignIn" on the SNS page, otherwise the name from
     * getPageInfo.
     */
    private String getPageName() {
        return isPpcSnsSignInPage() ? "Recommend_SignIn" : getPageInfo().getPageName();
    }

    /**
     * The task is used to collect the login info of user.
     */
    private static class CollectLoginInfoAsync extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String mErrorCode;
        private String mErrorMsg;
        private String mAccount;
        private boolean mSuccess = false;

        /**
         * As a static nested class, the task holds only the context passed in, not the fragment.
         */
        public CollectLoginInfoAsync(Context context, boolean success, String errorCode, String errorMsg,
                                     String account) {
            this.mContext = context;
            this.mErrorCode = errorCode;
            this.mErrorMsg = errorMsg;
            this.mAccount = account;
            this.mSuccess = success;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A blank message or account becomes an empty string, but the code is appended as
            // given, so a success report, with null code and message, sends "null|".
            mErrorMsg = TextUtils.isEmpty(mErrorMsg) ? "" : mErrorMsg;
            mAccount = TextUtils.isEmpty(mAccount) ? "" : mAccount;

            try {
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append(mErrorCode).append("|").append(mErrorMsg);

                // Sends the account, the outcome and the "code|message" text; failures are only
                // logged.
                BizMember.getInstance()
                        .collectLoginInfo(mContext, mAccount, mSuccess, msgBuilder.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * An inner class, because onPostExecute writes to this fragment's code image view.
     */
    class AsyncLoadAuthCode extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // Downloads the image at params[0]. Any exception, including the one thrown for a
            // non-200 response, yields null, which onPostExecute ignores.
            String path = params[0];
            if (!StringUtil.isEmptyOrNull(path)) {

                try {
                    bitmap = getImage(path);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The bitmap is set only while the activity is alive and the download produced an
            // image.
            if (getActivity() != null && !getActivity().isFinishing() && result != null) {
                mVerifyCodeView.setImageBitmap(result);
            }
        }

        /**
         * Plain GET with ten-second connect and read timeouts. Only a 200 response gives a stream,
         * and anything else throws.
         */
        private Bitmap getImage(String path) throws Exception {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            InputStream inputStream = null;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            }
            if (inputStream != null) {
                try {
                    byte[] bs = readStream(inputStream);
                    if (bs != null) {
                        // The decoded bitmap can be null if the bytes are not an image. A read or
                        // decode error falls through to closing the stream and returning null.
                        Bitmap bmp = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                        return bmp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                inputStream.close();
            } else {
                throw new RuntimeException("stream is null");
            }

            return null;

        }

        /**
         * Reads 1 KB chunks until the end of the stream, then closes both streams and returns all
         * the bytes.
         */
        private byte[] readStream(InputStream inputStream) throws Exception {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            inputStream.close();
            return bos.toByteArray();
        }
    }

    /**
     * The task is used for user to login.
     *
     */
    private class LoginAsyncTask extends AsyncTask<String, Void, AccountInfo> {
        /**
         * Set in doInBackground and read in onPostExecute, to hand the typed account and password
         * to onLoginResultAction.
         */
        private String inputAccountId = "";
        private String mPassword;

        @Override
        protected void onPreExecute() {
            // Shows the loading indicator on the UI thread before the request starts;
            // onPostExecute hides it.
            showLoadingControl();
            super.onPreExecute();
        }

        @Override
        protected AccountInfo doInBackground(String... params) {

            // Params are the account, the password, a boolean string and, on the verification
            // path, the captcha id and the code. checkVerifyCodeSignIn is asked again here to pick
            // the matching login call.
            String mobileNet = AppCollectedInfoUtil.initNetworkType(getActivity());
            String loginErrorCodeStr = "";

            AccountInfo loginInfo = null;

            inputAccountId = params[0];
            mPassword = params[1];

            String serverErrorCode = "";
            String userId = params[0];
            try {
                if (checkVerifyCodeSignIn()) {
                    loginInfo = BizMember.getInstance()
                            .memberAccountLogin(params[0], params[1], Boolean.parseBoolean(params[2]), params[3],
                                    params[4]);
                } else {
                    loginInfo = BizMember.getInstance()
                            .memberAccountLogin(params[0], params[1], Boolean.parseBoolean(params[2]));

                }

            } catch (ServerStatusException e) {
                // A server error keeps its status code for the report, and its body is parsed into
                // mErrorMessage.
                serverErrorCode = String.valueOf(e.code);
                e.printStackTrace();
                mErrorMessage = e.getServerError(ServerStatusExceptionMessage.class);
            } catch (InvokeException e) {
                // A call failure gets a synthesized error whose code is "-1" followed by the
                // exception code; for example, code 5 gives "-15".
                mErrorMessage = new ServerStatusExceptionMessage();
                mErrorMessage.setError_code("-1" + String.valueOf(e.code));
                mErrorMessage.setError_message(e.getMessage());
            } catch (Exception e) {
                // Other exceptions are only logged, and mErrorMessage keeps whatever it held
                // before.
                e.printStackTrace();
            }

            // On failure, the error is reported to the server and a failure collection task is
            // prepared. If an email conflict is pending, the presenter gets the failure with the
            // error message, or with an empty string.
            if (loginInfo == null) {
                if (mErrorMessage != null) {
                    loginErrorCodeStr = mErrorMessage.error_code;
                }
                try {
                    BizMember.getInstance().postLoginErrorInfoToServer(serverErrorCode,
                            loginErrorCodeStr,
                            userId,
                            mobileNet,
                            mAppVersion,
                            "havana");
                } catch (ServerStatusException | InvokeException e) {
                    e.printStackTrace();
                }
                mCollectLoginInfoAsync = new CollectLoginInfoAsync(
                        SourcingBase.getInstance().getApplicationContext(),
                        false,
                        serverErrorCode,
                        loginErrorCodeStr,
                        userId);

                if (snsEmailConflict) {
                    mPresenter.requestSNSLoginWhenConflict(mSNSSignInAccount, false, mErrorMessage == null ? "" : mErrorMessage.error_message);
                }
            } else {
                // Init the DB for the login user.
                String databaseName = String.format("db_%s.db", BizMember.getInstance().getLoginAccountInfo().loginId);
                // Opens a per-user database named from the login id before the UI sees the result;
                // for example, loginId abc gives db_abc.db.
                DatabaseCache.getInstance().initPersonalContext(
                        SourcingBase.getInstance().getApplicationContext(),
                        databaseName,
                        99,
                        SupportManager.getPersonalSQLiteOpenHelperBuilder());

                mCollectLoginInfoAsync = new CollectLoginInfoAsync(
                        SourcingBase.getInstance().getApplicationContext(),
                        true,
                        null,
                        null,
                        userId);

                // With a pending email conflict, the presenter is told that the password login
                // succeeded.
                if (snsEmailConflict) {
                    mPresenter.requestSNSLoginWhenConflict(mSNSSignInAccount, true, null);
                }
            }

            // The collection task is started from this background thread, and any failure to start
            // it is ignored.
            try {
                if (mCollectLoginInfoAsync != null)
                    mCollectLoginInfoAsync.execute(2, new Void[0]);
            } catch (Exception e) {

            }

            return loginInfo;

        }

        @Override
        protected void onPostExecute(AccountInfo result) {
            // Nothing is shown if the activity is gone by the time the request returns.
            if (isActivityAvaiable()) {
                super.onPostExecute(result);
                dismisLoadingControl();
                onLoginResultAction(result, inputAccountId, mPassword, mErrorMessage);
            }
        }

    }

    /**
     * Server error codes matched by checkVerifyCodeSignIn and onLoginResultAction; fields in an
     * interface are implicitly public, static and final.
     */
    private interface ErrorCodeConstant {
        /**
         * The error code of incorrect username or password.
         */
        int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD = 40002;

        /**
         * The error code of username doesn't exist.
         */
        int ERROR_CODE_USERNAME_NOT_EXIST = 40013;

        /**
         * The error code of wrong password too many times.
         */
        int ERROR_CODE_WRONG_PASSWORD_TOO_MANY = 40014;

        /**
         * The error code of unverified user login.
         */
        int ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN = 40015;

        /**
         * Has occurred.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED1 = 40018;
        /**
         * Has occurred.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED2 = 40020;
        /**
         * Has occurred.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED3 = 40021;
        /**
         * Has occurred.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED4 = 40022;
        /**
         * Has occurred.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED5 = 40023;
        /**
         * Has occurred.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED6 = 40025;
        /**
         * The error code of incorrect username or password.
         */
        int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2 = 40026;

        /**
         * Mapped to the temporarily-unavailable message.
         */
        int ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE = 40024;

        /**
         * Incorrect verification code.
         */
        int ERROR_CODE_INCORRECT_VERIFICATION_CODE = 40010;

        /**
         * Together with 40010, this opens the verification layout and makes the next login send a
         * code.
         */
        int ERROR_CODE_ENTER_VERIFICATION_CODE = 40099;

        /**
         * Codes 301 and 302 map to the unknown-safety-error text, and codes 303 to 305 map to the
         * safety-error text.
         */
        int ERROR_CODE_SIGN_IN_WITH_DISABLE_ACCOUNT = 301;
        int ERROR_CODE_SIGN_IN_WITH_DISABLE_MASTER_ACCOUNT = 302;
        int ERROR_CODE_SIGN_IN_WITH_FROZEN_ACCOUNT = 303;
        int ERROR_CODE_SIGN_IN_WITH_STOLEN_ACCOUNT = 304;
        int ERROR_CODE_SIGN_IN_WITH_GARBAGE_REGISTER = 305;

    }


}
