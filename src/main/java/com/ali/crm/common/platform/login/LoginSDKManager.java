/*
 * Acts as the single entry point over two login SDKs: ICBU_LOGIN_TYPE uses Login and
 * ALILANG_LOGIN_TYPE uses LoginManager. Each init method configures its SDK and installs an
 * access-token producer in PlatformConfiguration that reads that SDK's token; the ICBU init also
 * creates and registers the broadcast receiver. Login, logout and the typed getAccessToken take
 * the type as an argument, while getAccessToken() and refreshToken act on currentLoginType, so
 * setCurrentLoginType must be called before they do anything. The isRefreshToken flag is read by
 * the receiver: refreshToken sets it and logout clears it.
 */
package com.ali.crm.common.platform.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ali.crm.common.R;
import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.oauth.OAuthClient;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.TokenInvalidException;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.obravex.alilang.login.Config;
import com.obravex.alilang.login.LoginManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;

/**
 * LoginSDK统一入口
 */
public class LoginSDKManager {

    private static final String TAG = "LoginSDKManager";
    /**
     * This flag is set by refreshToken: true after an ICBU re-login, or the session's own result
     * for the other type. It is cleared by logout, and while it is true the ICBU receiver does not
     * open the success screen.
     */
    private boolean isRefreshToken = false;
    public boolean isRefreshToken() {
        return isRefreshToken;
    }

    public void setRefreshToken(boolean isRefreshToken) {
        this.isRefreshToken = isRefreshToken;
    }

    /**
     * Stops the receiver from being registered or unregistered twice.
     */
    private boolean isRegister = false;// 是否注册广播

    private LoginSDKManager() {
    }

    /**
     * Uses the lazy holder idiom: LoginHolder is initialised on the first call, and class
     * initialisation creates the instance once, even across threads.
     */
    public static LoginSDKManager getInstence() {
        return LoginHolder.INSTENCE;
    }

    public final static int ICBU_LOGIN_TYPE = 1;// icbu 登录UI
    public final static int ALILANG_LOGIN_TYPE = 2;// ali lang 登录UI

    /**
     * 0 matches neither type. With that value, getAccessToken() returns null and refreshToken
     * leaves isRefreshToken unchanged.
     */
    private int currentLoginType = 0;// current login type ,default value is 0

    public void initIcbuSDK(Context context, boolean is_dev, String oceanAppKey, Class<?> loginSuccessClass) {

        // is_dev selects LoginEnvType.DEV, otherwise ONLINE. Both calls pass the TTID, the product
        // version name and an NTIcbuAppProvider holding oceanAppKey.
        if (is_dev) {
            Login.init(context,
                    TelephoneInfoHelper.getTelephoneHelper().getTTID(),
                    TelephoneInfoHelper.getTelephoneHelper().getProductVersionName(),
                    LoginEnvType.DEV,
                    new NTIcbuAppProvider(oceanAppKey));
        } else {
            Login.init(context,
                    TelephoneInfoHelper.getTelephoneHelper().getTTID(),
                    TelephoneInfoHelper.getTelephoneHelper().getProductVersionName(),
                    LoginEnvType.ONLINE,
                    new NTIcbuAppProvider(oceanAppKey));
        }

        LoginStatus.init(context);

        // Makes CustomLoginFragment the login screen shown by this SDK.
        LoginApprearanceExtensions loginApprearanceExtensions = new LoginApprearanceExtensionsForICBU.Builder()
                .customLoginFragment(CustomLoginFragment.class).build();
        AliUserLogin.setLoginAppreanceExtions(loginApprearanceExtensions);

        // Tokens requested through PlatformConfiguration now come from the current Login sid.
        PlatformConfiguration.setAccessTokenProductor(new OAuthClient.AccessTokenProductor() {
            @Override
            public String getNewAccessToken() {
                return Login.getSid();
            }
        });

        // The receiver must exist before registerLoginReceiver is called, because that method does
        // nothing while the receiver is null.
        mIcbuLoginBroadcastReceiver = new IcbuLoginBroadcastReceiver(context, ICBU_LOGIN_TYPE, loginSuccessClass);
        registerLoginReceiver(context);

    }

    /**
     * 初始化alilang sdk
     *
     * @param appCode
     *            appCode
     */
    public void initAlilangSDK(Context context, boolean is_dev, String appCode, Class<?> loginSuccessClass) {
        LoginManager loginManager = LoginManager.getInstance();
        Config config = null;
        // Uses env 0 for development and 1 otherwise, with logging on in both cases.
        if (is_dev) {
            config = new Config.Builder(context).env(0).openLog(true).build();
        } else {
            config = new Config.Builder(context).env(1).openLog(true).build();
        }
        loginManager.setTheme(R.style.AlilangLoginTheme);
        loginManager.init(appCode, config);
        // Login success for this SDK is handled by AlilangLoginCallback. LoginUIControllerImpl
        // adds the footer link that switches to the Login SDK.
        loginManager.setCallback(new AlilangLoginCallback(context, ALILANG_LOGIN_TYPE, loginSuccessClass));
        loginManager.setLoginPublicAccount(true);
        loginManager.setUIController(new LoginUIControllerImpl());
        PlatformConfiguration.setAccessTokenProductor(new OAuthClient.AccessTokenProductor() {
            @Override
            public String getNewAccessToken() {
                return LoginManager.getInstance().getSession().getAccessToken();
            }
        });
    }

    /**
     * 根据登录组件类型获取对应的token
     *
     * @param loginComponentType
     * @return
     */
    public String getAccessToken(int loginComponentType) {
        String accessToken = null;

        // Any type other than the two constants returns null.
        switch (loginComponentType) {
            case ICBU_LOGIN_TYPE: {
                accessToken = Login.getSid();
                break;
            }
            case ALILANG_LOGIN_TYPE: {
                accessToken = LoginManager.getInstance().getSession().getAccessToken();
                break;
            }
        }

        return accessToken;

    }

    /**
     * 自动根据当前登录组件的类型，获取相应的token值
     *
     * @return
     */
    public String getAccessToken() {
        String accessToken = null;

        switch (currentLoginType) {
            case ICBU_LOGIN_TYPE: {
                accessToken = Login.getSid();
                break;
            }
            case ALILANG_LOGIN_TYPE: {
                accessToken = LoginManager.getInstance().getSession().getAccessToken();
                break;
            }
        }
        return accessToken;
    }

    public void logout(Context context, int loginType) {
        // Clearing the flag first lets the ICBU receiver open the success screen on the next
        // login.
        setRefreshToken(false);
        switch (loginType) {
            case ICBU_LOGIN_TYPE: {
                Login.logout(context);
                break;
            }
            case ALILANG_LOGIN_TYPE: {
                LoginManager.getInstance().logout(context);
                break;
            }
        }
    }

    public void login(Context context, int loginType) {
        switch (loginType) {
            case ICBU_LOGIN_TYPE: {
                Login.login(true);
                break;
            }
            case ALILANG_LOGIN_TYPE: {
                LoginManager.getInstance().login(context);
                // The slide animation needs an Activity, because overridePendingTransition is an
                // Activity method, so other contexts skip it.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            }
        }
    }

    /**
     * 支持两种form登录
     */
    public boolean refreshToken() {
    	// For ALILANG the flag becomes the session's refresh result. For ICBU a new login is
    	// started and the flag is set to true without waiting for the outcome.
    	switch(currentLoginType){
    	case ALILANG_LOGIN_TYPE:
    		isRefreshToken = LoginManager.getInstance().getSession().refreshToken();
    		break;
    	case ICBU_LOGIN_TYPE : //icbu 登录
    		Login.login(true);//重新登录刷新token
    		isRefreshToken = true;
    		break;
        }
    	if(isRefreshToken){
    		try {
				// On success the calling thread sleeps 400 ms before returning. An interrupt only
				// prints the stack trace, and the method still returns true.
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		Logger.d(TAG, "refreshToken is success !");
    	}else{
            Logger.d(TAG, "refreshToken is failed,currentLoginType=" + currentLoginType);
    	}
    	return isRefreshToken;
    }

    private IcbuLoginBroadcastReceiver mIcbuLoginBroadcastReceiver = null;

    public void registerLoginReceiver(Context context) {

        // isRegister becomes true only when a receiver exists, so a call made before initIcbuSDK
        // leaves nothing registered and can be repeated later.
        if (isRegister) {
            return;
        }

        if (mIcbuLoginBroadcastReceiver != null) {
            Logger.d(TAG, "registerLoginReceiver");
            LoginBroadcastHelper.registerLoginReceiver(context, mIcbuLoginBroadcastReceiver);
            isRegister = true;
        }
    }

    public void unregisterLoginReceiver(Context context) {

        if (!isRegister) {
            return;
        }

        if (mIcbuLoginBroadcastReceiver != null) {
            Logger.d(TAG, "unregisterLoginReceiver");
            LoginBroadcastHelper.unregisterLoginReceiver(context, mIcbuLoginBroadcastReceiver);
            isRegister = false;
        }
    }

    /**
     * 当token出现问题后，需要刷新token
     * 不同登录方式进行token刷新
     */
    public boolean checkResponStatusIsValid(OAuthToken data) {
        // Because this is the singleton, the lock makes concurrent callers refresh one at a time,
        // and each waiting caller still runs its own refresh once the lock is free.
        synchronized (this) {
            if (getInstence().refreshToken()) {
                String new_token = getInstence().getAccessToken();
                // The CRM app token is exchanged only after a successful refresh, a non-empty new
                // token and non-null data. The result is crmAppTokenRefresh's status; any failed
                // step or a TokenInvalidException gives false.
                if (!TextUtils.isEmpty(new_token) && data != null) {
                    String current_token = data.getAccessToken();
                    Logger.d(TAG, "refreshing crm app token");
                    try {
                        boolean status = OAuthClient.crmAppTokenRefresh(current_token, new_token);
                        return status;
                    } catch (TokenInvalidException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     *
     * @return null maybe, so need to handle
     */
    public String getIcbuUserId() {
        return Login.getUserId();
    }

    /**
     *
     * @return may be 0,need check at using time
     */
    public int getCurrentLoginType() {
        return currentLoginType;
    }

    public void setCurrentLoginType(int currentLoginType) {
        this.currentLoginType = currentLoginType;
    }

    private static class LoginHolder {
        private static final LoginSDKManager INSTENCE = new LoginSDKManager();
    }

}
