/*
 * Hosts the sign-in screen: it places a sign-in fragment in its content frame, reads optional
 * standalone-login settings from the intent or saved state, and decides where to go once login
 * succeeds. onCreate restores those settings, adjusts the title and action bar, and calls
 * onLoginSuccess at once if an account is already logged in. Registration data reaches the
 * fragment in two ways: a JSON string in the "_name_account" extra pre-fills the form, and a
 * RegisterUserInfo returned under request code 1024 continues login. After a non-standalone
 * success the activity routes onward, then fetches order permission in the background, caches it
 * and finishes.
 */
package android.alibaba.member.activity;

import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.R;
import android.alibaba.member.base.models.StandaloneLoginModel;
import android.alibaba.member.fragment.FragmentMemberSignIn;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.MonkeyUtils;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.facebook.appevents.AppEventsLogger;

import java.io.Serializable;

@RouteScheme(scheme_host = "signin")
public class ActivityMemberSignIn extends ActivityParentSecondary {

    /**
     * Fetches order permission off the main thread and writes it into the outer activity's
     * mIsHasOrderPermission. Any exception yields false, so the cached value is always a definite
     * boolean.
     */
    public class LoadOrderPermissionTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                //直接调用接口
                mIsHasOrderPermission = BizMember.getInstance().getMemeberOrderPermission();
            } catch (Exception e) {
                mIsHasOrderPermission = false;
                e.printStackTrace();
            }
            return mIsHasOrderPermission;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the activity is already finishing, nothing is cached. Otherwise the flag is
            // stored under "has_order_permission" and the activity closes with a slide-down
            // animation; this is where a non-standalone login actually leaves the sign-in screen.
            if (!isFinishing()) {
                //更新本地数据
                AppCacheSharedPreferences.putCacheBoolean(ActivityMemberSignIn.this, "has_order_permission", mIsHasOrderPermission);
                finish();
                overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
            }
        }
    }

    /**
     * Keys used in both the intent and the saved-state bundle: a boolean marking standalone login,
     * and the serialized StandaloneLoginModel that goes with it.
     */
    public static final String KEY_BUNDLE_STANDALONE = "si.standalone";
    public static final String KEY_BUNDLE_STANDALONE_DATA = "si.standalone.data";

    /**
     * Created in initBodyControl. setUserJson and monkeyAutoLogin dereference it without a null
     * check, so they depend on initBodyControl having run first.
     */
    private FragmentMemberSignIn mFragmentMemberSignIn;
    /**
     * Last registration account seen, either parsed from JSON or returned by registration.
     * onLoginSuccess reads its nextGoToUrl.
     */
    private RegisterUserInfo mRegisterUserInfo;
    /**
     * Written by the background task and read again in onPostExecute on the main thread.
     */
    private boolean mIsHasOrderPermission = false;
    /**
     * The model is read only while this flag is true; the flag and the model are saved together.
     */
    private boolean mIsStandaloneLogin = false;
    private StandaloneLoginModel mStandaloneLoginModel = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is applied first and the intent second. An intent without the flag resets
        // mIsStandaloneLogin to false, while a model restored from saved state stays in the field.
        initSavedInstanceState(savedInstanceState);
        initStandAloneData(getIntent());

        if (mStandaloneLoginModel != null && !TextUtils.isEmpty(mStandaloneLoginModel.loginPageTitle)) {
            setActivityNavTitle(mStandaloneLoginModel.loginPageTitle);
        }

        MemberModuleOptions options = MemberManager.getMemberModuleOptions();
        // The action bar is hidden only when module options exist and turn the title off; with no
        // options the default bar stays.
        if (options != null && !options.isShowSignInPageTitle()) {
            getSupportActionBar().hide();
        }

        // An already logged-in account skips the form and runs the success routing immediately,
        // with a null aliId.
        if (BizMember.getInstance().isAccountLogin()) {
            onLoginSuccess(BizMember.getInstance().getLoginAccountInfo(), null);
        }
    }

    /**
     * The model is taken only when the flag is true and the extra really is a
     * StandaloneLoginModel. Any other type leaves the previous model unchanged.
     */
    private void initStandAloneData(Intent intent) {
        if (intent != null) {
            mIsStandaloneLogin = intent.getBooleanExtra(KEY_BUNDLE_STANDALONE, false);
            if (mIsStandaloneLogin) {
                Serializable serializable = intent.getSerializableExtra(KEY_BUNDLE_STANDALONE_DATA);
                if (serializable instanceof StandaloneLoginModel) {
                    mStandaloneLoginModel = (StandaloneLoginModel) serializable;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when both the flag and the model are set, so a flag without a model is not
        // saved and comes back as false.
        if (outState != null && mIsStandaloneLogin && mStandaloneLoginModel != null) {
            outState.putBoolean(KEY_BUNDLE_STANDALONE, true);
            outState.putSerializable(KEY_BUNDLE_STANDALONE_DATA, mStandaloneLoginModel);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initSavedInstanceState(savedInstanceState);
    }

    /**
     * Mirrors initStandAloneData over a bundle. A null bundle leaves both fields untouched.
     */
    private void initSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState != null) {
                mIsStandaloneLogin = savedInstanceState.getBoolean(KEY_BUNDLE_STANDALONE, false);
                if (mIsStandaloneLogin) {
                    Serializable serializable = savedInstanceState.getSerializable(KEY_BUNDLE_STANDALONE_DATA);
                    if (serializable instanceof StandaloneLoginModel) {
                        mStandaloneLoginModel = (StandaloneLoginModel) serializable;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. The "Back" event is tracked only when the activity
        // itself handles the press.
        if(mFragmentMemberSignIn == null || !mFragmentMemberSignIn.handleBackPressed()) {
            super.onBackPressed();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily and cached; onLoginSuccess also reuses it as the tracking source for the
        // registration follow-up page.
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SignIn" ,"D01");
        }
        return mPageTrackInfo;
    }

    @Override
    protected boolean isNeedChangeWindowSoftInputMode() {
        MemberModuleOptions options = MemberManager.getMemberModuleOptions();
        // Module options decide when they are registered; otherwise the parent's default applies.
        return options != null ? options.isOverrideSoftInputMode() : super.isNeedChangeWindowSoftInputMode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent reads, including the target extras in
        // onLoginSuccess, see the new intent rather than the one that started the activity.
        setIntent(intent);
        String str = getIntent().getStringExtra("_name_account");
        setUserJson(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1024 with RESULT_OK counts as a finished registration: the returned account
        // continues login and a Facebook completion event is logged. A logging failure is only
        // written to the log.
        if (resultCode == Activity.RESULT_OK && requestCode == 1024) {
            RegisterUserInfo userinfo = (RegisterUserInfo) data.getSerializableExtra("_name_register_account_result") ;
            setUserJson(userinfo);
            //track facebook register event fb_mobile_complete_registration
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("fb_mobile_complete_registration");
            } catch (Throwable e) {
                Log.i(ActivityMemberSignIn.class.getSimpleName() , "" , e);
            }
        }

        // Every result, not only 1024, is forwarded to the smart-lock presenter and the fragment,
        // but only when the presenter exists.
        if (mFragmentMemberSignIn != null && mFragmentMemberSignIn.mGoogleSmartLockPresenter != null) {
            mFragmentMemberSignIn.mGoogleSmartLockPresenter.onActivityResult(requestCode, resultCode, data);
            mFragmentMemberSignIn.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void monkeyAutoLogin(String email, String pwd) {
        if (MonkeyUtils.isMonkeyEnable(this)) {
            mFragmentMemberSignIn.monkeyAutoLogin(email, pwd);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Standalone data is read again from the intent so the fragment receives the model before
        // it is added.
        mFragmentMemberSignIn = (FragmentMemberSignIn) Fragment.instantiate(this, FragmentMemberSignIn.class.getName());

        initStandAloneData(getIntent());
        if (mIsStandaloneLogin) {
            mFragmentMemberSignIn.setStandaloneLoginModel(mStandaloneLoginModel);
        }

        String str = getIntent().getStringExtra("_name_account");
        // The account JSON is applied only after the fragment is added, because setUserJson calls
        // into the fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragmentMemberSignIn).commitAllowingStateLoss();
        setUserJson(str);
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return !isMaterialDesign();
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    /**
     * Empty input is ignored. A parse failure is printed and swallowed, so the fragment is not
     * updated. A null parse result is still passed to the fragment.
     */
    private void setUserJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            mRegisterUserInfo = JsonMapper.json2pojo(str, RegisterUserInfo.class);
            if (mRegisterUserInfo != null) AliMonitorConfig.joinInSuccess(mRegisterUserInfo.userName);
            //user need to login again
            mFragmentMemberSignIn.setAccountFromRegister(mRegisterUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the string variant, which only pre-fills the form, this one continues the login
     * through performLogin.
     */
    private void setUserJson(RegisterUserInfo info) {
        if (info == null) {
            return;
        }
        mRegisterUserInfo = info;
        AliMonitorConfig.joinInSuccess(mRegisterUserInfo.userName);
        //continue login process
        mFragmentMemberSignIn.performLogin(mRegisterUserInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onLoginSuccess(AccountInfo account, String aliId) {
        StandaloneLoginModel loginModel = mStandaloneLoginModel;
        // In standalone mode, if the model's forward step returns true, the activity finishes
        // right away and the routing and the order-permission task are skipped. If it returns
        // false, the normal routing below runs.
        if (mIsStandaloneLogin && loginModel != null && loginModel.forwardAfterLoginSuccess(this)) {
            finish();
        } else {
            // Only the first matching branch runs, in this order: explicit target class, target
            // URL, registration nextGoToUrl, target scheme, and otherwise RESULT_OK for the
            // caller.
            Intent intent = getIntent();
            if (intent.hasExtra("_name_sign_in_target")) {
                Class<?> activityClz = (Class) intent.getSerializableExtra("_name_sign_in_target");
                Intent postIntent = new Intent(this, activityClz);
                // All extras, including the target keys themselves, and the data URI are copied to
                // the started activity.
                postIntent.putExtras(intent);
                postIntent.setData(intent.getData());
                startActivity(postIntent);
            } else if (intent.hasExtra("_name_sign_in_target_url")) {
                String url = intent.getStringExtra("_name_sign_in_target_url");
                String titile = intent.getStringExtra("_name_sign_in_target_label");
                PageTrackInfo pageTrackInfo = (PageTrackInfo)intent.getSerializableExtra("_name_sign_in_target_page");
                HybridRequest hybridRequest = new HybridRequest();
                hybridRequest.mUrl = url;
                hybridRequest.mTitle = titile;
                // Tracking fields are filled only when a page-tracking object was supplied.
                if (pageTrackInfo != null) {
                    hybridRequest.mPageTrackName = pageTrackInfo.getPageName();
                    hybridRequest.mPageTrackId = pageTrackInfo.getPageTrackId();
                    hybridRequest.mSpmId = pageTrackInfo.getSpmId();
                    hybridRequest.mSpmRes = pageTrackInfo.getSpmRes();
                }
                HybridInterface.getInstance().navToCommonWebView(this, hybridRequest);
            } else if (mRegisterUserInfo != null && !TextUtils.isEmpty(mRegisterUserInfo.nextGoToUrl)) {
                // 登入完后，有可能需要导到某个页面。
                PageTrackInfo pageTrackInfo = getPageInfo();
                HybridRequest hybridRequest = new HybridRequest();
                hybridRequest.mUrl = mRegisterUserInfo.nextGoToUrl;
                // The registration follow-up page gets an empty title and this sign-in page's
                // tracking identifiers.
                hybridRequest.mTitle = "";
                if (pageTrackInfo != null) {
                    hybridRequest.mPageTrackName = pageTrackInfo.getPageName();
                    hybridRequest.mPageTrackId = pageTrackInfo.getPageTrackId();
                    hybridRequest.mSpmId = pageTrackInfo.getSpmId();
                    hybridRequest.mSpmRes = pageTrackInfo.getSpmRes();
                }
                HybridInterface.getInstance().navToCommonWebView(this, hybridRequest);
            } else if (intent.hasExtra("_name_sign_in_target_scheme")) {
                // Scheme 跳转，登录后回调
                String targetScheme = intent.getStringExtra("_name_sign_in_target_scheme");
                Bundle targetArgs = intent.getBundleExtra("_name_sign_in_target_args");
                // An empty scheme opens nothing, but the activity still finishes through the task
                // below.
                if (!TextUtils.isEmpty(targetScheme)) {
                    Router.getInstance().getRouteApi().jumpPage(this, targetScheme, targetArgs);
                }
            } else {
                // The caller receives RESULT_OK only in this fallback branch.
                setResult(Activity.RESULT_OK);
            }

            // Runs after every non-standalone branch. The screen stays open until the permission
            // call returns, because finishing happens in onPostExecute.
            LoadOrderPermissionTask mLoadOrderPermissionTask = new LoadOrderPermissionTask();
            mLoadOrderPermissionTask.execute(2, new Void[0]);
        }
    }

    @Override
    public String getActivityNavTextLeft() {
        // The toolbar uses text buttons here: cancel on the left instead of a back arrow, and the
        // join-free text on the right.
        return getString(R.string.common_cancel);
    }

    @Override
    public boolean isNeedNavTextLeft() {
        return true;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public void setNavigationBackIcon() {
        super.setNavigationBackIcon();
    }

    @Override
    public void setNavigationCloseIcon() {
        super.setNavigationCloseIcon();
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.sign_in_join_free);
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.sign_in_title);
    }

    @Override
    protected int getLayoutContent() {
        // This layout must contain R.id.content_frame, because initBodyControl adds the fragment
        // into it.
        return R.layout.activity_frame_content;
    }

}
