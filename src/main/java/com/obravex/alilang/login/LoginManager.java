/*
 * Acts as the SDK's single entry point: init sets up the shared LoginContext from a Config and
 * wraps its session and token checker in the LoginSession and LoginUser views handed to callers.
 * Most other settings are only stored here and returned by their getters. Login, one-step login,
 * logout and device validation each start an activity or hand off to a use case. init must run
 * before isLogin, validateDevice or the session and user getters, which otherwise meet a null
 * session.
 */
package com.obravex.alilang.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StyleRes;
import android.text.TextUtils;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.LoginActivity;
import com.obravex.alilang.login.login.LogoutUseCase;
import com.obravex.alilang.login.login.OneStepInteractor;
import com.obravex.alilang.login.login.ValidateDeviceService;
import com.obravex.alilang.login.login.ValidateDeviceUseCase;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.SessionController;
import com.obravex.alilang.login.network.TokenChecker;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.utils.LogUtils;

/**
 * 登录入口类
 */
public class LoginManager {
    private LoginSession mSession;     // 会话状态
    private LoginUser mUser;           // 用户信息
    private LoginCallback mCallback;   // 登录回调, 各个登录状态
    private int mTheme = R.style.Alilang_Theme;  // 登录页使用的主题, 有默认
    private LoginUIController mUIController;
    private ResourceHook mResourceHook;
    private Plugin mPlugin;
    private boolean mIsLoginPublicAccount = false;
    private TitleBarView mTitleBar;
    /**
     * Read by login() to choose the intent flags; false by default.
     */
    private boolean mClearTask = false;

    /**
     * The instance is built when Holder is first loaded, so creation is lazy and thread-safe
     * without locking.
     */
    public static LoginManager getInstance(){
        return Holder.sInstance;
    }

    private LoginManager() {
    }

    /**
     * Throws IllegalArgumentException for a null or empty appCode before anything is set up.
     */
    public void init(final String appCode, final Config config) {
        if (TextUtils.isEmpty(appCode)) {
            throw new IllegalArgumentException("Should set the appCode of your app");
        }
        LoginContext context = LoginContext.getInstance();
        context.init(config.context, config.isDebug, appCode, config.threadPool);
        // The context must be initialized first, since the session and token checker are taken
        // from it.
        mSession = new LoginSessionImpl(context.getSession(), context.getNetworkClient().getTokenChecker());
        mUser = new LoginUserImpl(context.getSession());
        if (config.openLog) {
            LogUtils.openDebug();
        }

        // With a stored valid session, device validation starts as a service half a second later
        // on the main thread, after init has returned.
        if (isLogin()) {
           new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    config.context.startService(new Intent(config.context, ValidateDeviceService.class));
                }
            }, 500);
        }
    }

    public void setTheme(@StyleRes int theme) {
        mTheme = theme;
    }

    /**
     * @param callback 登录结果回调
     * @see LoginCallback
     */
    public void setCallback(LoginCallback callback) {
        mCallback = callback;
    }

    /**
     * 设置UI控制回调
     */
    public void setUIController(LoginUIController controller) {
        mUIController = controller;
    }

    public void setResourceHook(ResourceHook resourceHook) {
        mResourceHook = resourceHook;
    }

    public LoginSession getSession() {
        return mSession;
    }

    public LoginUser getUser() {
        return mUser;
    }

    public LoginCallback getCallback() {
        return mCallback;
    }

    public int getTheme() {
        return mTheme;
    }

    public LoginUIController getUIController() {
        return mUIController;
    }

    public ResourceHook getResourceHook() {
        return mResourceHook;
    }

    /**
     * 是否使用公共账号登录
     *
     */
    public boolean isLoginPublicAccount() {
        return mIsLoginPublicAccount;
    }

    public void setLoginPublicAccount(boolean loginPublicAccount) {
        mIsLoginPublicAccount = loginPublicAccount;
    }

    public void setCustomTitlebar(TitleBarView titleBar) {
        mTitleBar = titleBar;
    }

    public TitleBarView getCustomTitlebar() {
        return mTitleBar;
    }

    public boolean isLogin() {
        return mSession.isLogin();
    }

    public void login(final Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Clear-task mode opens the login screen as the only activity of a fresh task; otherwise
        // NEW_TASK is added only when the context isn't an Activity, because Android needs it to
        // start an activity from a non-Activity context.
        if (mClearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 由自定义一键登录界面调用、唤起一键登录控件。
     *
     * @param api {@link OneStepLoginCallBack} 一键登录回调接口
     */
    public void startOneStepLogin(final Context context, final OneStepLoginCallBack api) {
        new OneStepInteractor().startOneStepLogin(null, context, api);
    }

    public void logout(final Context context) {
        logout(context, false);
    }

    public void logoutWithDelDevice(Context context) {
        logout(context, true);
    }

    /**
     * Both public logouts come here, differing only in delDevice, and the reason is always
     * BY_USER.
     */
    private void logout(Context context, boolean delDevice) {
        new  LogoutUseCase().logout(context, delDevice, LoginCallback.LogoutReason.BY_USER);
    }

    /**
     * 注入自定义登录流程
     */
    public void setPlugin(Plugin plugin) {
        mPlugin = plugin;
    }

    public Plugin getPlugin() {
        return mPlugin;
    }

    /**
     * 设置是否需要在跳转登陆页面时清除任务栈
     */
    public void setClearTaskWhenLogin(boolean clearTask) {
        mClearTask = clearTask;
    }

    /**
     * 校验设备
     *
     */
    public void validateDevice(Context context, final ValidateDeviceCallback callback) {
        // Without a callback there is no one to report to, so nothing runs.
        if (callback == null) {
            return;
        }

        // Fails at once when no valid session exists, without starting the use case.
        if (!isLogin()) {
            callback.onFailed();
            return;
        }

        // Intermediate onNext results are ignored; only completion or error reaches the caller,
        // and the error code and message are dropped.
        new ValidateDeviceUseCase().validateDevice(context, new UseCase.Callback<Void, Void>() {
            @Override
            public void onNext(Void next) {/*ignore*/}

            @Override
            public void onFinished(Void data) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onFailed();
            }
        });
    }


    /**
     * Adapts the internal Session and TokenChecker to the public LoginSession, turning result
     * codes into booleans where the interface asks for them.
     */
    private static class LoginSessionImpl implements LoginSession {
        private final Session mSession;
        private final TokenChecker mTokenChecker;

        private LoginSessionImpl(Session session, TokenChecker checker) {
            mSession = session;
            mTokenChecker = checker;
        }

        @Override
        public boolean isLogin() {
            return mSession.isValid();
        }

        @Override
        public String getAccessToken() {
            return mSession.getAccessToken();
        }

        @Override
        public boolean checkTokenStatus() {
            return mTokenChecker.checkTokenValid();
        }

        /**
         * True only when the checker returns ErrorCode.SUCCESS (0); any other code, such as 116
         * for too many refreshes, gives false.
         */
        @Override
        public boolean refreshToken() {
            return mTokenChecker.refreshToken() == ErrorCode.SUCCESS;
        }

        @Override
        public int refreshTokenWithErrCode() {
            return mTokenChecker.refreshToken();
        }

        /**
         * A null callback still starts the refresh, and only the result is discarded.
         */
        @Override
        public void refreshToken(final Callback callback) {
            mTokenChecker.refreshToken(new SessionController.Callback() {
                @Override
                public void onResult(int resultCode) {
                    if (callback != null) {
                        callback.onResult(resultCode == ErrorCode.SUCCESS);
                    }
                }
            });
        }

        @Override
        public void refreshToken(final CallbackV2 callback) {
            mTokenChecker.refreshToken(new SessionController.Callback() {
                @Override
                public void onResult(int resultCode) {
                    if (callback != null) {
                        callback.onResult(resultCode);
                    }
                }
            });
        }

        @Override
        public String getUmid() {
            return mSession.getUmid();
        }

        /**
         * The device id reported to callers is the session's security token.
         */
        @Override
        public String getDeviceId() {
            return mSession.getSecurityToken();
        }
    }

    /**
     * Exposes read-only user fields straight from the shared session, so the values follow
     * whatever the session currently holds.
     */
    private static class LoginUserImpl implements LoginUser {
        private final Session mSession;

        private LoginUserImpl(Session session) {
            mSession = session;
        }

        @Override
        public String getEmpId() {
            return mSession.getEmpId();
        }

        @Override
        public String getUserId() {
            return mSession.getUserId();
        }

        @Override
        public String getNickName() {
            return mSession.getNickName();
        }

        @Override
        public String getLastName() {
            return mSession.getLastName();
        }

        @Override
        public boolean isMainLand() {
            return mSession.isMainland();
        }
    }

    static class Holder {
        static final LoginManager sInstance = new LoginManager();
    }
}
