/*
 * Process-wide holder for the login SDK's shared objects: the application context, session,
 * executor, security extra data, SSL provider and network client. init builds them once, in a
 * fixed order, and only then sets mHasInited, so every checked getter throws IllegalStateException
 * until the whole graph exists. The network client gets request data through MyPlatformInfo,
 * session controllers from TokenRefreshAction, and its TLS setup from the SessionSSLProvider. That
 * setup is rebuilt whenever the session reports a new certificate.
 */
package com.obravex.alilang.login.common;

import android.content.Context;

import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.network.PlatformInfo;
import com.obravex.alilang.login.network.SessionController;
import com.obravex.alilang.login.network.api.Network;
import com.obravex.alilang.login.session.CertInfo;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.utils.DeviceInfo;
import com.obravex.permission.PermissionUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 用于集中存放内部使用的对象。
 * 在{@link LoginContext#init(Context, boolean, String, ExecutorService)}前，不要使用
 * {@link LoginContext#getInstance()}，以确保初始化。
 * 内部使用
 */
public class LoginContext {
    public static final String ONLINE_SERVER_URL = "https://auth.corp.example";
    public static final String DEV_SERVER_URL = "https://auth-test.corp.example";
    private static final String EXTRA_SECURITY_FILE_ONLINE = "sdk_release";
    private static final String EXTRA_SECURITY_FILE_DEBUG = "sdk_debug";

    private String mAppCode;
    private Context mContext;
    private Executor mExecutor;
    private Session mSession;
    private ExtraData mExtraData;
    /**
     * Created in initNetwork; getCertHelper hands it out without the init check, so a helper made
     * before init receives null.
     */
    SessionSSLProvider mProvider;
    private boolean mIsDebug;
    private NetworkClient mNetworkClient;

    // 使用holder机制，防止线程不安全
    private static class Holder {
        /**
         * The nested class is loaded on the first getInstance call, and JVM class initialisation
         * yields exactly one instance without explicit locking.
         */
        static final LoginContext sInstance = new LoginContext();
    }

    /**
     * Volatile, so a thread that reads true also sees every field init wrote before setting it.
     */
    private volatile boolean mHasInited = false;

    public static LoginContext getInstance() {
        return Holder.sInstance;
    }

    private LoginContext() {
    }

    /**
     * Synchronized together with the flag check, so concurrent callers run init once; later calls
     * with other arguments are ignored.
     */
    public synchronized void init(Context context, boolean isDebug, String appCode, ExecutorService executor) {
        if (mHasInited) {    // 防止重复初始化
            return;
        }
        // 提取ApplicationContext
        mContext = context.getApplicationContext();
        mSession = new Session(context);
        mIsDebug = isDebug;
        mAppCode = appCode;

        DeviceInfo.init(mContext);
        PermissionUtil.initialize(mContext);
        // 初始化安全组件
        SecurityGuardManager.getInitializer().initialize(mContext);

        mExecutor = executor;
        mExtraData = new ExtraData(mContext, isDebug ? EXTRA_SECURITY_FILE_DEBUG : EXTRA_SECURITY_FILE_ONLINE);

        // The session is initialised before initNetwork because the provider's first certificate
        // is read from it there.
        mSession.init();
        initNetwork(isDebug, executor);
        // Set last, so an exception anywhere above leaves the context uninitialised and a later
        // init call runs again.
        mHasInited = true;
    }

    private void initNetwork(boolean isDebug, ExecutorService executor) {
        mProvider = new SessionSSLProvider(mContext, isDebug);
        // If CertInfo.isValid rejects the stored certificate, the provider falls back to its
        // bundled default key store.
        mProvider.setCertInfo(mSession.getCertInfo());
        // 系统属性 alilang.baseUrl 指定时替换服务端地址
        mNetworkClient = new NetworkClient(System.getProperty("alilang.baseUrl", isDebug ? DEV_SERVER_URL : ONLINE_SERVER_URL),
                new MyPlatformInfo(), executor,
                new ErrorMessageHandler(mContext), mProvider, new SessionController.Factory() {
            @Override
            public SessionController createController(Network network) {
                return new TokenRefreshAction(mAppCode, mSession, network);
            }
        });
        // Each certificate change rebuilds the provider's SSL objects first and only then resets
        // the client's engine, so the reset happens after the provider already holds the new
        // socket factory.
        mSession.addOnChangeListener(new Session.OnChangeListener() {
            @Override
            public void onCertInfoChange(CertInfo certInfo) {
                mProvider.setCertInfo(certInfo);
                mNetworkClient.resetEngine();
            }
        });
    }

    /**
     * 获取AppCode
     *
     * @return AppCode
     */
    public String getAppCode() {
        checkHasInit();
        return mAppCode;
    }

    /**
     * 获取blowfish秘钥
     *
     * @return BlowFish秘钥
     */
    public String getBlowFishKey() {
        checkHasInit();
        return mExtraData.getBlowFishKey();
    }

    /**
     * @return 获取全局默认的{@link Executor}
     */
    public Executor getExecutor() {
        checkHasInit();
        return mExecutor;
    }

    /**
     * @return 获取全局的{@link NetworkClient}
     */
    public NetworkClient getNetworkClient() {
        checkHasInit();
        return mNetworkClient;
    }

    /**
     * @return 获取{@link LoginContext#init(Context, boolean, String, ExecutorService)}时的Application上下文
     */
    public Context getContext() {
        checkHasInit();
        return mContext;
    }

    /**
     * @return 获取全局的Session对象
     */
    public Session getSession() {
        checkHasInit();
        return mSession;
    }

    /**
     * @return 获取当前环境是否为开发环境
     */
    public boolean isDebug() {
        checkHasInit();
        return mIsDebug;
    }

    /**
     * Unlike the other getters, this one skips the init check and returns null before init.
     */
    public String getUmidFileSufix() {
        return mExtraData != null ? mExtraData.getUmidFileSufix() : null;
    }

    private void checkHasInit() {
        if (!mHasInited) {
            throw new IllegalStateException("Should call init method, first");
        }
    }

    /**
     * Creates a new helper on every call, sharing this context's session and provider.
     */
    public CertHelper getCertHelper() {
        return new SessionCertHelper(mSession, mProvider);
    }

    private class MyPlatformInfo implements PlatformInfo {
        @Override
        public String getAccessToken() {
            return mSession.getAccessToken();
        }

        @Override
        public String getAppCode() {
            return mAppCode;
        }

        @Override
        public String getUmid() {
            return mSession.getUmid();
        }

        @Override
        public String getEmployeeId() {
            return mSession.getEmpId();
        }

        /**
         * Local time plus the stored offset: if the server reported 1,000,500 ms when the local
         * clock read 1,000,000, the offset is 500, and a later local reading of 2,000,000 yields
         * 2,000,500.
         */
        @Override
        public long getTime() {
            return mSession.getServerTimeOffset() + System.currentTimeMillis();
        }

        @Override
        public String getMd5Salt() {
            return mExtraData.getMd5Salt();
        }

        @Override
        public String getPartnerId() {
            return mExtraData.getPartnerId();
        }

        @Override
        public String getLanguage() {
            return Locale.getDefault().getLanguage();
        }

        @Override
        public void updateServerTime(long serverTimeMillis) {
            mSession.setServerTimeOffset(serverTimeMillis - System.currentTimeMillis());
        }
    }
}
