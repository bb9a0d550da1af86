/*
 * Holds process-wide app settings behind static getters. init stores the Application, the
 * environment string and a RuntimeInfo read from the package manager, then hooks ScreenMonitor and
 * AppStateMonitor so that the top activity and the foreground flag follow lifecycle events. Every
 * static method delegates to the single DataHolder, so state is shared across the process. init
 * must run before any getter that reads RuntimeInfo, which stays null until then. setAppKeys only
 * replaces the three key indices and can run before or after init; the environment string picks
 * which index is used and which key is fetched from SecurityBox.
 */
package com.obravex.baseutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obravex.baseutil.monitor.AppStateMonitor;
import com.obravex.baseutil.monitor.ScreenMonitor;
import com.obravex.common.log.LiteLogger;
import com.obravex.security.SecurityBox;

/**
 * 应用Platform类
 */
public class Platform {

    /**
     * These are the only three environment values that the is* checks and key-index selection
     * compare against; any other string, including null, is neither online nor pre and falls
     * through to the debug key index.
     */
    public static final String ONLINE = "online";
    public static final String PRE    = "pre";
    public static final String DEV    = "dev";

    private static final String TAG = "Platform";

    /**
     * Single holder created at class load; it keeps the Application and the latest top Activity,
     * so these references live as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static final DataHolder sData = new DataHolder();

    /**
     * 初始化Platform实例。该方法必须在Application的onCreate时调用。
     *
     * @param context       Android Context
     * @param env           环境，该变量只有3个类型：dev/pre/online
     * @param channelId     应用产品的channelId
     * @param appTag        应用产品的app_tag
     * @param userAgentProduct 用户代理中的产品名
     */
    public static void init(Application context,
                            String env,
                            String channelId,
                            String appTag,
                            String userAgentProduct) {
        sData.init(context, env, channelId, appTag, userAgentProduct, null);
    }

    /**
     * 初始化Platform实例。该方法必须在Application的onCreate时调用。
     *
     * @param context       Android Context
     * @param env           环境，该变量只有3个类型：dev/pre/online
     * @param channelId     应用产品的channelId
     * @param appTag        应用产品的app_tag
     * @param userAgentProduct 用户代理中的产品名
     * @param fileAuthority String 文件系统使用用的fileAuthority。如为空，则默认使用packageName + ".fileprovider"
     */
    public static void init(Application context,
                            String env,
                            String channelId,
                            String appTag,
                            String userAgentProduct,
                            String fileAuthority) {
        sData.init(context, env, channelId, appTag, userAgentProduct, fileAuthority);
    }

    /**
     * 设置Platform SDK初始化的配置
     *
     * @param onlineKeyIndex  密钥线上对应的Index
     * @param preKeyIndex     密钥Pre环境对应的Index
     * @param debugKeyIndex   密钥debug环境对应的Index
     */
    public static void setAppKeys(int onlineKeyIndex, int preKeyIndex, int debugKeyIndex) {
        sData.setAppKeys(onlineKeyIndex, preKeyIndex, debugKeyIndex);
    }

    /**
     * 获取全局的Context
     */
    public static Context getContext() {
        return sData.getContext();
    }

    /**
     * 获取当前整个应用的Application对象
     */
    public static Application getApplication() {
        return sData.getApplication();
    }

    /**
     *  当前是否是开发模式
     */
    public static boolean isDev() {
        return sData.isDev();
    }

    /**
     *  当前是否是线上模式
     */
    public static boolean isOnline() {
        return sData.isOnline();
    }

    /**
     *  当前是否是线下灰度模式
     */
    public static boolean isPre() {
        return sData.isPre();
    }

    /**
     *  获取当前主Activity
     */
    public static Activity getTopActivity() {
        return sData.getTopActivity();
    }

    /**
     * App是否在前台
     */
    public static boolean isAppForground() {
        return sData.isAppForground();
    }

    /**
     * 获取app_tag
     */
    @NonNull
    public static String getAppTag() {
        return sData.getAppTag();
    }

    /**
     * 获取channel id
     */
    @NonNull
    public static String getChannelId() {
        return sData.getChannelId();
    }

    /**
     * 获取User Agent
     */
    @NonNull
    public static String getUserAgent() {
        return sData.getUserAgent();
    }

    /**
     * 获取应用安装版本包名
     */
    @NonNull
    public static String getPackageName() {
        return sData.getPackageName();
    }

    /**
     * 获取应用安装版本号
     */
    @NonNull
    public static String getVersionName() {
        return sData.getVersionName();
    }

    /**
     * 获取应用安装版本号中第一个'_'之前的部分
     */
    @NonNull
    public static String getShortVersionName() {
        return sData.getShortVersionName();
    }

    /**
     * 获取versionCode
     */
    public static int getVersionCode() {
        return sData.getVersionCode();
    }

    /**
     * 获取应用的ttid
     */
    @NonNull
    public static String getTtid() {
        return sData.getTtid();
    }

    /**
     * 根据当前环境，获取Security App key
     */
    @NonNull
    public static String getCurAppKey() {
        return sData.getCurAppKey();
    }

    /**
     * 根据当前环境，获取Security App Key index
     */
    public static int getCurAppKeyIndex() {
        // Reads the env recorded by init; before init it is null, so the debug index is returned.
        return getAppKeyIndex(sData.mEnv);
    }

    /**
     * 根据环境，获取Security App Key index
     */
    public static int getAppKeyIndex(String env) {
        // Online is checked first, then pre, and every other value maps to the debug index; with
        // the defaults 1, 1, 0, passing "dev" returns 0 and "pre" returns 1.
        return ONLINE.equals(env) ?
                sData.mOnlineKeyIndex :
                PRE.equals(env) ? sData.mPreKeyIndex : sData.mDebugKeyIndex;
    }

    /**
     * 根据当前环境，获取文件系统fileProvider的authority
     */
    public static String getFileProviderAuthority() {
        // Null until init has run.
        return sData.mFileProviderAuthority;
    }

    /**
     * Instance state behind the static facade; init, setAppKeys and the lifecycle listener write
     * these fields, and the getters read them without synchronization.
     */
    private static class DataHolder {
        private Application mApplication;
        private Context     mContext;


        /**
         * Starts true so the app counts as foreground before the first lifecycle event; after that
         * only the listener updates it.
         */
        private boolean     mIsAppForground = true;
        private String      mEnv;
        private RuntimeInfo mRuntimeInfo;

        /**
         * Default indices used when setAppKeys is never called: online and pre share index 1, and
         * every other environment uses 0.
         */
        private int mOnlineKeyIndex = 1;
        private int mPreKeyIndex = 1;
        private int mDebugKeyIndex = 0;
        private String mFileProviderAuthority;
        private Activity mTopActivity;

        public Context getContext() {
            return mContext;
        }

        void init(Application context, String env, String channelId, String appTag, String userAgentProduct, String fileAuthority) {
            mApplication = context;
            mContext = context.getApplicationContext();
            mEnv = env;
            // Package info is read once here; later getters return these cached values.
            mRuntimeInfo = new RuntimeInfo(context, channelId, appTag, userAgentProduct);
            // Empty or null authority falls back to the package name: for package com.example.app
            // the result is com.example.app.fileprovider.
            mFileProviderAuthority = TextUtils.isEmpty(fileAuthority) ?
                    mRuntimeInfo.pkgName + ".fileprovider" : fileAuthority;

            ScreenMonitor.getInstance().register(context);
            // AppStateMonitor.init must come before registerMonitor, which throws
            // IllegalArgumentException when no Application has been set.
            AppStateMonitor.getInstance().init(context);
            AppStateMonitor.getInstance().registerMonitor(new AppStateMonitor.AbsAppStateListener() {
                @Override
                protected void onActivityStart(Activity activity, boolean hasChanged) {
                    // Any started activity marks the app foreground and becomes the top activity,
                    // whether or not hasChanged is set.
                    mIsAppForground = true;
                    mTopActivity = activity;
                }

                @Override
                protected void onActivityResumed(final Activity activity) {
                    mTopActivity = activity;
                }

                @Override
                protected void onActivityStop(Activity activity, boolean hasChanged) {
                    // hasChanged is true only when the last started activity has stopped, so the
                    // flag drops to false on entering background and stays true when one activity
                    // stops while another is still started.
                    mIsAppForground = !hasChanged;
                }

                @Override
                protected void onActivityDestroyed(Activity activity) {
                    // Cleared only when the destroyed activity is still the recorded top, so
                    // destroying an older activity after a newer one started keeps the newer
                    // reference.
                    if (mTopActivity == activity) {
                        mTopActivity = null;
                    }
                }
            });
        }

        Application getApplication() {
            return mApplication;
        }

        Activity getTopActivity() {
            return mTopActivity;
        }

        boolean isDev() {
            return DEV.equals(mEnv);
        }

        boolean isOnline() {
            return ONLINE.equals(mEnv);
        }

        boolean isPre() {
            return PRE.equals(mEnv);
        }

        boolean isAppForground() {
            return mIsAppForground;
        }

        public String getAppTag() {
            return mRuntimeInfo.appTag;
        }

        public String getChannelId() {
            return mRuntimeInfo.channelId;
        }

        public String getUserAgent() {
            return mRuntimeInfo.userAgent;
        }

        public String getPackageName() {
            return mRuntimeInfo.pkgName;
        }

        public String getVersionName() {
            return mRuntimeInfo.versionName;
        }

        public String getShortVersionName() {
            return mRuntimeInfo.shortVersionName;
        }

        public int getVersionCode() {
            return mRuntimeInfo.versionCode;
        }

        public String getTtid() {
            return mRuntimeInfo.ttid;
        }

        public void setAppKeys(int onlineKeyIndex, int preKeyIndex, int debugKeyIndex) {
            mOnlineKeyIndex = onlineKeyIndex;
            mPreKeyIndex = preKeyIndex;
            mDebugKeyIndex = debugKeyIndex;
        }

        @NonNull
        public String getCurAppKey() {
            // Makes the same choice as getAppKeyIndex, but through isOnline and isPre on mEnv; the
            // chosen index goes to the security key store and its result is returned as is.
            int keyIndex = isOnline() ? mOnlineKeyIndex : isPre() ? mPreKeyIndex : mDebugKeyIndex;
            String curKey = SecurityBox.getInstance().getSecurityKeyStore().getAppKeyByIndex(keyIndex);
            return curKey;
        }

    }

    /**
     * Package and identity strings computed once per init; constructor order matters because
     * shortVersionName, userAgent and ttid all depend on versionName set by initPackageInfo.
     */
    static class RuntimeInfo {
        String pkgName;
        String versionName;
        int versionCode;

        String appTag;
        String channelId;
        String userAgent;
        String shortVersionName;
        String ttid;

        RuntimeInfo(@NonNull Context context, String channelId, String appTag, String userAgentAppName) {
            initPackageInfo(context);
            shortVersionName = getShortVersionName(versionName);

            this.channelId = channelId;
            this.appTag = appTag + "_android";
            this.userAgent = formatUserAgent(shortVersionName, userAgentAppName);
            this.ttid = channelId + "@" + this.appTag + "_" + shortVersionName;
        }

        private void initPackageInfo(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
                pkgName = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                LiteLogger.d(TAG, "Failed to init package info");
            }
        }

        private String formatUserAgent(String shortVersionName, String appName) {
            // The short version goes inside the parentheses and the full versionName after
            // FullVersion/; the literal leaves two spaces before FullVersion.
            String userAgent = "AliApp(" + appName + "/" + shortVersionName + ") "
                    + " FullVersion/" + versionName;
            return userAgent;
        }

        private String getShortVersionName(String versionName) {
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
            // Only an underscore after the first character splits the name: 3.2.1_beta gives
            // 3.2.1, while _beta or a name with no underscore is returned whole.
            int subIndex = versionName.indexOf('_');
            if (subIndex > 0) {
                return versionName.substring(0, subIndex);
            }
            return versionName;
        }
    }
}
