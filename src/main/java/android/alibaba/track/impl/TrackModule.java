/*
 * Singleton track module whose onLoad resolves the distribution channel and stores it on the
 * runtime context. It then starts the tracking nucleus and sets up crash reporting. The crash
 * listener and ANR flag are read only inside onLoad, so setListener and setAnrEnabled must run
 * before it to take effect. Cache and log services can be swapped in; otherwise a default is
 * created lazily on first get.
 */
package android.alibaba.track.impl;

import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.alibaba.track.base.service.CacheService;
import android.alibaba.track.base.service.LogService;
import android.alibaba.track.impl.service.DefaultCacheServiceImpl;
import android.alibaba.track.impl.service.DefaultLogServiceImpl;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.Map;

public class TrackModule extends BaseModule {

    /**
     * The holder defers building the singleton until getInstance first touches it, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        public static TrackModule sInstance = new TrackModule();
    }

    private CacheService mCacheService;
    private LogService mLogService;

    private CrashListener mListener;
    /**
     * Adapter around mListener handed to crash reporting; setListener keeps it in step with
     * mListener, and it is null when no listener is set.
     */
    private IUTCrashCaughtListener mCrashCaughtListener;
    private boolean mAnrEnabled = true; // 是否开启Anr侦测.默认为开启状态.

    private TrackModule() {

    }

    public static TrackModule getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * @return 是否开启Anr侦测.默认为开启状态.
     */
    public boolean isAnrEnabled() {
        return mAnrEnabled;
    }

    public CrashListener getListener() {
        return mListener;
    }

    public void setListener(CrashListener listener) {
        mListener = listener;
        if (mListener != null) {
            mCrashCaughtListener = new WrappedCrashListener(mListener);
        } else {
            mCrashCaughtListener = null;
        }
    }

    /**
     * 设置是否开启Anr侦测.
     * 
     * @param enabled
     */
    public void setAnrEnabled(boolean enabled) {
        mAnrEnabled = enabled;
    }

    @Override
    protected boolean onLoad(Application application, RuntimeContext runtimeContext) {
        Context context = application.getApplicationContext();
        // 初始化这个，记录渠道相关数据
        TackingChannelUtil.initChannel(context);
        // An empty or missing cached channel becomes "unknown".
        String channel = getCacheService().getCacheString(context, "_sp_key_channel");
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }

        // 兼容Google Referer
        channel = TackingChannelUtil.addGoogleReferrerTacking(application, channel);

        RuntimeContext rc = getRuntimeContext();
        rc.setChannel(channel);

        // The nucleus starts only after the channel is stored; crash reporting then gets the ANR
        // flag and wrapped listener as they stand at this moment.
        AliSCTrackNucleus.getInstance().init(application, runtimeContext);

        // 初始化崩溃上报
        AliMotuUtil.initCrash(application, runtimeContext.isHttpsHook(), runtimeContext.getMtopAppkey(),
                runtimeContext.getVersionName(), runtimeContext.getChannel(), isAnrEnabled(), mCrashCaughtListener);

        return true;
    }

    public void setCacheService(CacheService cacheService) {
        // A null argument is ignored rather than clearing the service, so once a custom service is
        // set it cannot be reset to the default.
        if (null != cacheService) {
            this.mCacheService = cacheService;
        }

    }

    public final CacheService getCacheService() {
        // Lazily creates the default; onLoad calls this, so the default is used unless
        // setCacheService ran first.
        if (null == mCacheService) {
            mCacheService = new DefaultCacheServiceImpl();
        }
        return mCacheService;
    }

    public void setLogService(LogService logService) {
        if (null != logService) {
            this.mLogService = logService;
        }
    }

    public final LogService getLogService() {
        if (null == mLogService) {
            mLogService = new DefaultLogServiceImpl();
        }
        return mLogService;
    }
    
    /**
     * 如果需要平台组强制转换渠道值
     * @param channel
     */
    public void setChannel(String channel){
    	// Uses the same empty-to-"unknown" rule as onLoad but skips the referrer step, so the
    	// given value is stored as is.
    	if(TextUtils.isEmpty(channel)){
    		channel="unknown";
    	}
    	RuntimeContext rc = getRuntimeContext();
    	rc.setChannel(channel); 
    }

    public interface CrashListener {
        /**
         * 捕获到崩溃时触发该接口.
         * 
         * @param thread 发生异常的Thread
         * @param ex 异常对象
         * @return 返回需要额外增加的自定义数据key-value<br>
         *         如果返回null则表示不需要追加.
         */
        public Map<String, Object> onCrashCaught(Thread thread, Throwable ex);
    }

    private static class WrappedCrashListener implements IUTCrashCaughtListener {

        CrashListener mCrashListener;

        public WrappedCrashListener(CrashListener listener) {
            mCrashListener = listener;
        }

        @Override
        public Map<String, Object> onCrashCaught(Thread thread, Throwable ex) {
            return mCrashListener != null ? mCrashListener.onCrashCaught(thread, ex) : null;
        }

    }

}
