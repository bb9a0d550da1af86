/*
 * Completes a login started elsewhere: it takes an access token and a login type from the
 * launching intent and calls the CRM login API. It then takes the app through setup before handing
 * off to the home screen or the security lock. The API answer arrives on handler, which passes it
 * to loginSuccess; that method stores the token, user role and settings, then either opens a
 * business-line picker or goes straight to initApp. initApp runs AppInitManager, whose onAllInited
 * leads to loginFinish, which may show FeaturesActivity first. onActivityResult resumes the chain
 * after the picker or the features screen, and each failure path closes the progress dialog and
 * logs out.
 */
package com.ali.crm.base.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.SecurityLock;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.permission.BizLineModel;
import com.ali.crm.base.plugin.permission.CRMBizLineSelectActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.permission.CRMUroObj;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitialInfoActivity extends Activity {

    private static final String TAG = InitialInfoActivity.class.getSimpleName();

    private OAuthTokenStore tokenStore;
    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;
    private String accessToken;

    /**
     * Request codes that onActivityResult uses to tell the features screen's result from the
     * picker's.
     */
    private static final int ACT_REQUEST_FEATURE = 1000;
    private static final int ACT_REQUEST_BIZLINE_SELECT = 1001;

    /**
     * Receives the login API reply on the main thread. When MessageHelper.process accepts the
     * message, what 1 is the login reply; otherwise the login is abandoned by closing the dialog
     * and logging out. It returns true in every case, so the message counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (MessageHelper.process(msg, InitialInfoActivity.this)) {
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 1:
                        Logger.v(TAG, "login response received");
                        loginSuccess(resp);
                        break;
                }
            } else {
                UIHelper.closeProgress(progressDialog);
                LoginManager.logout(InitialInfoActivity.this);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme());
        setContentView(R.layout.activity_initial);
        LanguageUtils.initLanguage(this);
        tokenStore = new OAuthTokenStore(this);
        remoteApiClient = new RemoteApiClient(this);
        Intent intent = getIntent();
        accessToken = intent.getStringExtra("accessToken");
        int loginType = intent.getIntExtra("SP_LOGIN_TYPE", 0);
        LoginManager.setLoginType(loginType);
        Logger.d(TAG, "SDK's AccessToken present=" + !TextUtils.isEmpty(accessToken) + ",loginType="
                + loginType);
        // Login starts only when a token and a non-zero login type were both passed; otherwise the
        // activity just shows its layout.
        if (!TextUtils.isEmpty(accessToken) && loginType != 0) {
            doLogin(loginType, accessToken);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void doLogin(int loginType, String accessToken) {
        // The dialog can't be cancelled, so it stays up until loginFinish or one of the failure
        // paths closes it.
        progressDialog = UIHelper.showProDialogWithoutCancelable(this, "",
                getString(R.string.dlg_msg_login));
        // The request posts its reply to handler, which carries on in loginSuccess.
        remoteApiClient.crmAppLogin(handler, String.valueOf(AppRuntime.NET_TYPE),
                1, accessToken, loginType);
    }

    /**
     * Order matters here. The token is stored before LoginManager.onLoginIn reads tokenStore, and
     * the language is saved and reapplied before MessageHelper.init. The number of business lines
     * picks the next step: more than one opens CRMBizLineSelectActivity and initApp waits for its
     * result; exactly one is set as current; none, or a missing array, goes straight to initApp.
     */
    private void loginSuccess(RemoteApiResponse resp) {
        setToken(tokenStore, resp);
        if (LoginManager.onLoginIn(tokenStore)) {
            MotuCrashReporter.getInstance().setUserNick(
                    Global.getCrmLoginId());
            if (resp.obj != null) {
                LocalAccessor.getInstance("lang").saveString("lang", resp.obj.optString("language"));
				LanguageUtils.initLanguage(InitialInfoActivity.this);
                MessageHelper.init(InitialInfoActivity.this);
                setCrmUro(resp.obj);
				if(StringUtil.isNotEmpty(resp.obj.optString("domainName"))){
				    LocalAccessor.getInstance().saveString("crm_wap_url", resp.obj.optString("domainName"));
                }
                JSONArray  bizArray = resp.obj.optJSONArray("bizLines");
                if(bizArray!=null) {
                    ArrayList<BizLineModel>  mBizLineModels = new ArrayList<>();
                    for (int i = 0; i < bizArray.length(); i++) {
                        BizLineModel bizLineModel = new BizLineModel(bizArray.optJSONObject(i));
                        mBizLineModels.add(bizLineModel);
                    }
                    if(mBizLineModels.size()>1) {
                        Intent intent = new Intent(this, CRMBizLineSelectActivity.class);
                        intent.putParcelableArrayListExtra("mBizLineModels", mBizLineModels);
                        startActivityForResult(intent,ACT_REQUEST_BIZLINE_SELECT);
                    }else {
                        if(mBizLineModels.size()==1) {
                            // The current line comes from crmBizLine rather than from the single
                            // list entry, and it is also cached in the rnCache store.
                            String curBizLine = resp.obj.optString("crmBizLine");
                            CRMPermission.getInstance().setCurrentBizLine(curBizLine);
                            LocalAccessor.getInstance("rnCache").saveString("WBCurrentSelectedBizlineKey",curBizLine);
                        }
                        initApp();
                    }
                }else{
                    initApp();
                }
            }
        } else {
            // When onLoginIn rejects the stored token, the user sees a toast, the dialog closes
            // and the session is logged out.
            UIHelper.showToastAsCenterForLong(InitialInfoActivity.this,
                    getString(R.string.token_is_null));
            UIHelper.closeProgress(progressDialog);
            LoginManager.logout(InitialInfoActivity.this);
        }
    }

    /**
     * Builds the current permission object from the login reply; roleName is filled from
     * crmRoleId, and the name and display fields are left empty.
     */
    private void setCrmUro(JSONObject userInfo) {
        CRMUroObj uroObj = new CRMUroObj();
        uroObj.crmRoleId = userInfo.optString("crmRoleId");
        uroObj.orgId = userInfo.optString("crmOrgId");
        uroObj.crmTenantNum = userInfo.optString("crmTenantNum");
        uroObj.crmRoleManagerPro = userInfo.optString("crmRoleManagerPro");
        uroObj.bizLine = userInfo.optString("crmBizLine");
        uroObj.orgName = "";
        uroObj.roStr = "";
        uroObj.roleName = userInfo.optString("crmRoleId");
        uroObj.roleNameDisplay = "";
        CRMPermission.getInstance().setCurrentPermission(uroObj);
    }

    /**
     * Only action code 11 stops setup: it shows a toast with the status code, closes the dialog
     * and logs out. Any other failure code returns true, so setup goes on. onInitSuccess does
     * nothing, and only onAllInited moves on to loginFinish.
     */
    private void initApp() {
        AppInitManager initManager = new AppInitManager(InitialInfoActivity.this, new AppInitCallback() {

            @Override
            public void onInitSuccess(int actionCode) {
            }

            @Override
            public boolean onInitFail(int actionCode, int statusCode) {
                boolean proceed = true;
                switch (actionCode) {
                    case 11:
                        proceed = false;
                        if (actionCode == 11) {
                            UIHelper.showToastAsCenterForLong(InitialInfoActivity.this,
                                    String.format(
                                            getString(R.string.app_init_plugins_define_fail),
                                            statusCode));
                        } else if (actionCode == 10) {
                            UIHelper.showToastAsCenterForLong(InitialInfoActivity.this,
                                    String.format(
                                            getString(R.string.app_init_home_plugins_fail),
                                            statusCode));
                        }
                        UIHelper.closeProgress(progressDialog);
                        LoginManager.logout(InitialInfoActivity.this);
                        break;
                    default:
                        break;
                }
                return proceed;
            }

            @Override
            public void onAllInited() {
                loginFinish();
            }
        });
        initManager.doInit();
    }

    /**
     * The response's access token wins; when it is empty, the token from the launch intent is
     * kept. Expiry is now plus 10*24*3600*1000 = 864,000,000 ms, which fits in an int, and there
     * is no refresh token. User details go into the token's ext map, and loginFinish later reads
     * userName from Global.getTokenStore().
     */
    public void setToken(OAuthTokenStore tokenStore, RemoteApiResponse res) {
        OAuthToken token = new OAuthToken();
        token.setUsername(res.obj.optString("userName"));
        if (!TextUtils.isEmpty(res.obj.optString("accessToken"))) {
            Logger.e(TAG, "OAUTH_ACCESS_TOKEN received");
            token.setAccessToken(res.obj.optString("accessToken"));
        } else {
            Logger.e(TAG,
                    "accessToken=" + res.obj.optString("accessToken"));
            token.setAccessToken(accessToken);
        }
        token.setRefreshToken(null);
        token.setExpiresOn(System.currentTimeMillis() + (10 * 24 * 3600 * 1000));// expires
        // 10
        // days
        token.putExt("userName", res.obj.optString("userName"));
        token.putExt("crmLoginId", res.obj.optString("crmLoginId"));
        token.putExt("userRealName", res.obj.optString("userRealName"));
        token.putExt("userEmail", res.obj.optString("userEmail"));
        token.putExt("bucUserId", res.obj.optString("bucUserId"));
        token.putExt("bucEmpId", res.obj.optString("bucEmpId"));
        token.putExt("loginFirstIdentifierId", res.obj.optString("loginFirstIdentifierId"));
        tokenStore.setToken(token, false);
    }
    
    /**
     * Broadcasts ACTION_LOGIN, closes the dialog and, when a user id is present, links the
     * analytics account. If checkFeatures launches the features screen, judgeSecurityLock waits
     * for that screen's result; otherwise it runs at once.
     */
    private void loginFinish(){
        Intent intent = new Intent("com.ali.crm.intent.action.ACTION_LOGIN");
        sendBroadcast(intent);
        UIHelper.closeProgress(progressDialog);
        String userIdI = LoginManager.getUserId();
        Logger.d(TAG, "userIdI=" + userIdI);
        String userName = Global.getTokenStore().getToken().getExt("userName");
        if (StringUtil.isNotBlank(userIdI)) {
            UTAnalytics.getInstance().updateUserAccount(userName, userIdI);
        }
        Logger.v(TAG, "logout action:"
                + "com.ali.crm.intent.action.ACTION_LOGIN");
        if( !checkFeatures()){
            judgeSecurityLock();
        }
    }
    
    /**
     * Returns true only when it started FeaturesActivity for a result, which happens when the
     * current version code has no saved shown flag.
     */
    private boolean checkFeatures() {
        boolean ret = false;
        if (!FeaturesActivity.hasShowedCurrentVersion()) {
            Intent intent = new Intent(InitialInfoActivity.this,
                    FeaturesActivity.class);
            startActivityForResult(intent, ACT_REQUEST_FEATURE);
            ret = true;
        }
        return ret;
    }

    /**
     * resultCode and data are ignored. FeaturesActivity finishing for any reason, including having
     * no images, still leads to judgeSecurityLock, and any return from the picker reruns initApp.
     * Unknown request codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case ACT_REQUEST_FEATURE:
                judgeSecurityLock();
                break;
            case ACT_REQUEST_BIZLINE_SELECT:
                initApp();
                break;
        }
    }

    /**
     * Release builds go through SecurityLock's PIN check, and every other build mode goes straight
     * home. In both cases this activity finishes, which ends the login flow.
     */
    private void judgeSecurityLock() {
            String mode = AppConfigFactory.getAppConfig().getBuildMode();
            if("RELEASE".equalsIgnoreCase(mode)) {
                // Jump SecurityLock
                SecurityLock.checkSecurityLockPinEmpty(this,true);
                finish();
            }else {
                ActivityFacade.gotoHome(this);
                finish();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if one was created, so it does not outlive the activity's window.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
