package com.ali.crm.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.SecurityLock;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.ut.mini.UTAnalytics;

import java.util.Calendar;

public class AppStart extends Activity {
    /**
     * Set by the first onCreate and cleared in finish. An onCreate that finds it true finishes at
     * once and also resets it.
     */
    public static boolean isStared = false;
    /**
     * The last AppStart that passed the login check. It is cleared in onDestroy only if it still
     * points to the destroyed instance.
     */
    public static AppStart thisInstance;
    public static final int INIT_APPLICATION = 1;
    private static final String TAG = "AppStartActivity";
    private TextView version_name;
    private TextView copyright;
    private OAuthTokenStore tokenStore;

    /**
     * Created during field initialization on the main thread, so INIT_APPLICATION sent from the
     * worker thread runs loginChoose on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_APPLICATION:
                    loginChoose();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.v(TAG, "appStart====onCreate");

        setContentView(R.layout.splash);
        LanguageUtils.initLanguage(this);
        // A duplicate start finishes immediately; setting the flag to false here matches what the
        // overridden finish already does.
        if (isStared) {
            finish();
            isStared = false;
            return;
        } else {
            isStared = true;
        }

        TelephoneInfoHelper.getTelephoneHelper(this);
        version_name = (TextView) findViewById(R.id.version_name);
        version_name.setText(getString(R.string.version) + TelephoneInfoHelper.getTelephoneHelper().getProductVersionName());
        if (AppConfigFactory.getAppConfig().isDev()) {
            version_name.append(getString(R.string.app_development_mode));
        }
        copyright = (TextView) findViewById(R.id.copyright);
        String copy = getString(R.string.app_copyright);
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        // String.format fills the app_copyright format string with the current year read from
        // Calendar.
        copyright.setText(String.format(copy, y));

        Thread initApplicationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the worker thread a Looper, so code in initWhenAppStart that creates a
                // Handler does not throw.
                Looper.prepare();
                WorkAppContext.getApplication().initWhenAppStart();
                // 耗时操作完成之后发送消息给Handler，主线程更新UI
                Message message = new Message();
                message.what = INIT_APPLICATION;
                // Posts to mHandler, so loginChoose runs only after initWhenAppStart has returned.
                mHandler.sendMessage(message);
            }
        });
        initApplicationThread.start();
        LoginSDKManager.getInstence().registerLoginReceiver(this);
    }

    private void loginChoose() {
        if (LoginManager.getLoginType() == 0) {//未登录
            Intent intent = new Intent(AppStart.this, LoginTypeChoose.class);
            startActivity(intent);
            finish();
        } else {// 已登录
            // A logged-in user with no current business line is logged out. This branch does not
            // finish the activity here.
            if (StringUtil.isBlank(CRMPermission.getInstance().getCurrentBizLine())) {
                LoginManager.logout(this);
            } else {
                // Saves the current business line under "WBCurrentSelectedBizlineKey" in the
                // "rnCache" store before the login check.
                LocalAccessor.getInstance("rnCache").saveString("WBCurrentSelectedBizlineKey", CRMPermission.getInstance().getCurrentBizLine());
                WorkAppContext.getApplication().openWebDebug();
                judgeLoginType();
                // Finishes any earlier instance that reached this point, then records this one.
                if (thisInstance != null) {
                    thisInstance.finish();
                }
                thisInstance = this;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thisInstance == this) {
            thisInstance = null;
        }
    }

    private void judgeLoginType() {
        tokenStore = new OAuthTokenStore(this);
        // If there is no stored token, or the SDK has no access token for the login type, the app
        // goes to login after 3 seconds.
        if (!tokenStore.hasToken() || LoginSDKManager.getInstence().getAccessToken(LoginManager.getLoginType()) == null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ActivityFacade.gotoLogin(AppStart.this, false, LoginManager.getLoginType());
                    finish();
                }
            }, 3000);
        } else {
            String accessToken = LoginSDKManager.getInstence().getAccessToken(LoginManager.getLoginType());
            // The stored access token must equal the SDK's token for the same login type; if they
            // differ, the user is logged out.
            if (tokenStore.getToken().getAccessToken().equals(accessToken)) {
                doAutoLogin();
            } else {
                LoginManager.logout(this);
            }
        }
    }

    public void doAutoLogin() {
        // If onLoginIn returns false, a toast is shown, the user is logged out and the activity
        // finishes, all after 3 seconds.
        if (LoginManager.onLoginIn(tokenStore)) {
            String userIdI = LoginManager.getUserId();
            Logger.d(TAG, "userIdI=" + userIdI);
            String userName = Global.getTokenStore().getToken().getExt("userName");
            if (StringUtil.isNotBlank(userIdI)) {
                UTAnalytics.getInstance().updateUserAccount(userName, userIdI);
            }
            //初始化tab项
            AppInitManager appInitManager = new AppInitManager(this, new AppInitCallback() {
                @Override
                public void onInitSuccess(int action) {
                }

                @Override
                public boolean onInitFail(int action, int status) {
                    return true;
                }

                @Override
                public void onAllInited() {

                }
            });
            // The callback ignores every outcome and onInitFail returns true, so both init steps
            // always run. The 3-second timer below does not wait for them.
            appInitManager.doInit();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent autoLogin = new Intent(BroadcastAction.ACTION_AUTO_LOGIN);
                    // setPackage limits the broadcast to receivers in this app's package.
                    autoLogin.setPackage(WorkAppContext.getApplication().getPackageName());
                    AppStart.this.sendBroadcast(autoLogin);
                    Logger.v(TAG, "autoLogin action:" + BroadcastAction.ACTION_AUTO_LOGIN);
                    //判断是否要显示新功能引导页
                    if (!checkFeatures()) {
                        //进入首页或手势密码校验
                        judgeSecurityLock();
                    }
                }
            }, 3000);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    UIHelper.showToastAsCenterForLong(AppStart.this, getString(R.string.token_is_null));
                    LoginManager.logout(AppStart.this);
                    finish();
                }
            }, 3000);
        }
    }

    private void judgeSecurityLock() {
        // Any build mode other than "RELEASE", compared case-insensitively, goes straight home and
        // skips the gesture lock check.
        if (!"RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode())) {
            ActivityFacade.gotoHome(this);
        } else {
            // 判断是否设置手势,未设置则进入设手势引导页
            SecurityLock.checkSecurityLockPinEmpty(this, true);
        }
        // The splash finishes after either branch.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the splash cannot be left early. Other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private boolean checkFeatures() {
        boolean needToShowFeatures = false;
        if (!FeaturesActivity.hasShowedCurrentVersion()) {
            needToShowFeatures = true;
            // Returns true before the features page opens, so the caller skips judgeSecurityLock.
            // It runs later from onActivityResult for request 100.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(AppStart.this, FeaturesActivity.class);
                    startActivityForResult(intent, 100);
                }
            }, 10);
        }
        return needToShowFeatures;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including cancel, moves on to the security lock check.
        if (requestCode == 100) {
            judgeSecurityLock();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that finishes the activity clears isStared, so the next launch can proceed.
        isStared = false;
    }
}
