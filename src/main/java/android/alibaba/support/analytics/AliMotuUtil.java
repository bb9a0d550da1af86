package android.alibaba.support.analytics;

import android.app.Application;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

/**
 * 崩溃上报
 */
public class AliMotuUtil {

    /**
     * 开启崩溃上报
     *
     * @param isHttpsHook 上报是否走 https 通道(由上报 SDK 自行处理)
     * @param anrEnabled  是否捕获 ANR
     * @param listener    崩溃时补充业务信息，可为 null
     */
    public static void initCrash(Application application, boolean isHttpsHook, String appKey, String versionName,
                                 String channel, boolean anrEnabled, IUTCrashCaughtListener listener) {
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableCatchANRException(anrEnabled);
        config.setEnableANRMainThreadOnly(anrEnabled);
        MotuCrashReporter reporter = MotuCrashReporter.getInstance();
        reporter.enable(application, appKey + "@android", appKey, versionName, channel, null, config);
        if (listener != null) {
            reporter.setCrashCaughtListener(listener);
        }
    }

    /**
     * 崩溃信息里带上的用户昵称
     */
    public static void setMotuCrashUserNick(String userNick) {
        MotuCrashReporter.getInstance().setUserNick(userNick);
    }
}
