/*
 * Singleton that turns a system screenshot into an in-app feedback prompt. init registers a single
 * MonitorWrapper with ScreenshotObserver and, when enabled, with AppStateMonitor for foreground
 * and background changes. When a screenshot arrives while both of the wrapper's flags allow it, a
 * floating view from the app's FeedbackUIController is shown over the top activity, the shared
 * BaseDeviceInfo is refreshed and the listener is told; tapping the view opens DoodleActivity with
 * the screenshot's Uri. ControllerHolder keeps the config, UI controller, listener and device info
 * that these steps share, and a UI controller must be set before a floating view is shown or
 * getUIController throws.
 */
package com.obravex.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obravex.baseutil.Platform;
import com.obravex.baseutil.monitor.AppStateMonitor;
import com.obravex.baseutil.screenshot.ScreenshotObserver;
import com.obravex.baseutil.utils.DeviceInfo;
import com.obravex.baseutil.utils.NetworkUtils;
import com.obravex.baseutil.utils.SchedulerUtils;
import com.obravex.feedback.doodle.ui.DoodleActivity;
import com.obravex.feedback.wrapper.DefaultScreenShotMonitor;

/**
 * <p>
 * 截屏反馈入口
 */
public class FeedbackManager {
    private final ControllerHolder mControllerHolder = new ControllerHolder();
    /**
     * Set to true at the end of init and never cleared.
     */
    private boolean isInit = false;

    private FeedbackManager() {
        // The same wrapper object serves as both the lifecycle listener and the screenshot
        // listener, so both kinds of callback update one set of flags.
        mControllerHolder.mMonitorWrapper = new MonitorWrapper();
    }

    public static FeedbackManager getInstance() {
        return ManagerHolder.sInstance;
    }

    /**
     * FeedbackConfig config is important
     * <br>
     * {@link FeedbackConfig#FeedbackConfig(String, String, String)}
     * {@link FeedbackConfig#FeedbackConfig(String, String, String, boolean, boolean)}
     * and more other params, use first constructor to use params DEFAULT without set
     *
     * @param config config
     */
    public FeedbackManager init(Application application, FeedbackConfig config) {
        AppStateMonitor.getInstance().init(application);
        // config must not be null, because its fields are read here directly.
        if (config.mEnableLifeCycleCheck) {
            AppStateMonitor.getInstance().registerMonitor(mControllerHolder.mMonitorWrapper);
        }
        // Screenshot listening is registered whatever the config says; the wrapper's flags decide
        // later whether a screenshot is acted on.
        ScreenshotObserver.getInstance().addListener(mControllerHolder.mMonitorWrapper);

        mControllerHolder.setConfig(config);

        if (config.mEnableLifeCycleCheck) {
            // With the lifecycle check on, screenshot handling starts on only if the app is in the
            // foreground now; with it off, the flag stays false on a fresh instance until
            // enableMonitor is called.
            mControllerHolder.mMonitorWrapper.enableMonitor(Platform.isAppForground());
        }
        if (config.useDefaultScreenShotMonitor) {
            DefaultScreenShotMonitor.init();
        }
        isInit = true;
        return this;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Changes only the device info; the nick stored in the config stays as it was.
     */
    public FeedbackManager updateUserNick(String userNick) {
        mControllerHolder.updateUserNick(userNick);
        return this;
    }

    public FeedbackManager setFeedbackListener(ScreenshotFeedbackListener listener) {
        // May be null; when set, it is called on the main thread after a floating view has been
        // added.
        mControllerHolder.mListener = listener;
        return this;
    }


    public FeedbackManager setUIController(FeedbackUIController uiController) {
        mControllerHolder.setUIController(uiController);
        return this;
    }


    public FeedbackUIController getUIController() {
        return mControllerHolder.getUIController();
    }


    /**
     * Returns the shared object itself, which later screenshots overwrite in place: page, time and
     * network fields.
     */
    public BaseDeviceInfo getDeviceInfo() {
        return mControllerHolder.getBaseDeviceInfo();
    }


    public void disableMonitor() {
        // Clears only the screenshot flag; the lifecycle flag keeps tracking foreground and
        // background changes.
        mControllerHolder.mMonitorWrapper.enableMonitor(false);

    }

    public void enableMonitor() {
        mControllerHolder.mMonitorWrapper.enableMonitor(true);
    }

    public ScreenshotFeedbackListener getFeedbackListener() {
        return mControllerHolder.mListener;
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call.
     */
    private static class ManagerHolder {
        private static FeedbackManager sInstance = new FeedbackManager();
    }


    /**
     * Acts on a screenshot only when mMonitorScreenShot, switched by init and enableMonitor, and
     * mLifeCycleEnableMonitor, tracking foreground state, are both true. The fields are volatile
     * so that a write made on one thread is seen by the thread that delivers screenshots.
     */
    private class MonitorWrapper extends AppStateMonitor.AbsAppStateListener implements ScreenshotObserver.OnScreenshotTakenListener {
        private volatile boolean mMonitorScreenShot = false;
        /**
         * Starts true, so screenshots count before the first lifecycle callback arrives.
         */
        private volatile boolean mLifeCycleEnableMonitor = true;

        MonitorWrapper() {
        }

        void enableMonitor(boolean enable) {
            mMonitorScreenShot = enable;
        }

        @Override
        public void onActivityStart(Activity activity, boolean fromBackToFront) {
            if (fromBackToFront) {
                // Only a move from background to foreground sets the flag; switching between
                // activities in the foreground leaves it unchanged.
                mLifeCycleEnableMonitor = true;
            }
        }

        @Override
        public void onActivityStop(Activity activity, boolean fromFrontToBack) {
            if (fromFrontToBack) {
                mLifeCycleEnableMonitor = false;
            }
        }


        @Override
        public void onScreenshotTaken(final Uri uri) {
            // The flags are read when the screenshot arrives, not again when the posted task runs;
            // the view work is posted to the main thread because it touches views.
            if (mMonitorScreenShot && mLifeCycleEnableMonitor) {
                SchedulerUtils.scheduleMain(new Runnable() {
                    @Override
                    public void run() {
                        // Device info, page and listener are updated only when a view was shown;
                        // nothing happens when there is no top activity, the Uri is null or the
                        // controller builds no view.
                        if (showFloatingTipsWindow(uri)) {
                            // The network reading runs on the IO scheduler, so it may finish after
                            // the listener has been called.
                            mControllerHolder.postUpdateDeviceInfo();

                            Activity topActivity = Platform.getTopActivity();
                            // The page is the simple class name of the activity on top when the
                            // task runs, or the string "null" when there is none.
                            String pageName = topActivity != null ? topActivity.getClass().getSimpleName() : "null";
                            mControllerHolder.updatePageInfo(pageName, System.currentTimeMillis());

                            if (mControllerHolder.mListener != null) {
                                mControllerHolder.mListener.onScreenshotTaken();
                            }

                        }
                    }
                });
            }
        }

        private View buildContentView(@NonNull FeedbackUIController uiController, @NonNull final ViewGroup parentView, @NonNull final Uri uri, int wPxl, int hPix) {
            // The click listener is handed to the controller before its real action exists,
            // because that action must remove the view the controller is about to return;
            // setWrapper fills it in afterwards.
            ViewClickListenerWrapper enterFeedbackListener = new ViewClickListenerWrapper();
            final View contentView = uiController.buildFloatingView(parentView, uri, wPxl, hPix, enterFeedbackListener);
            enterFeedbackListener.setWrapper(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The floating view is removed at once, so the timed removal later finds it
                    // already detached.
                    parentView.removeView(contentView);
                    Context context = view.getContext();
                    Intent intent = new Intent(context, DoodleActivity.class);
                    // The screenshot Uri travels as a Parcelable extra under the key "photoUri".
                    intent.putExtra("photoUri", uri);
                    if (!(context instanceof Activity)) {
                        // Starting an activity from a non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);

                    FeedbackManager manager = FeedbackManager.getInstance();
                    // The config is read when the click happens, so a change made after init still
                    // applies; when it is false, monitoring stays off until enableMonitor is
                    // called.
                    if (!manager.mControllerHolder.mConfig.enableScreenShotWhileEdit) {
                        manager.disableMonitor();
                    }


                }
            });
            return contentView;
        }


        private boolean showFloatingTipsWindow(Uri uri) {
            boolean success = false;
            Activity activity = Platform.getTopActivity();
            if (activity != null && uri != null) {
                final FeedbackUIController uiController = mControllerHolder.getUIController();
                // The content view is a FrameLayout, which is why FrameLayout.LayoutParams with a
                // gravity apply below.
                final ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                final DisplayMetrics metrics = Platform.getContext().getResources().getDisplayMetrics();
                int wPixel = metrics.widthPixels;
                int hPixel = metrics.heightPixels;
                final View contentView = buildContentView(uiController, decorView, uri, wPixel, hPixel);
                if (contentView != null) {
                    // Measuring with UNSPECIFIED in both directions lets the view report its
                    // natural size, which is then fixed as its layout size; e.g. a view that
                    // measures 300×120 px is added at exactly 300×120.
                    contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                    lp.gravity = uiController.getFloatLayoutGravity();
                    decorView.addView(contentView, lp);

                    // The view dismisses itself after the controller's delay unless a click has
                    // already removed it.
                    SchedulerUtils.scheduleMain(new Runnable() {
                        @Override
                        public void run() {
                            decorView.removeView(contentView);
                        }
                    }, uiController.getViewDismissTime());
                    success = true;
                }
            }

            return success;
        }
    }

    public interface ScreenshotFeedbackListener {
        void onScreenshotTaken();
    }


    /**
     * Shared state for the singleton; its private constructor means only FeedbackManager creates
     * one, and it also reads the device's OS and model at that moment.
     */
    public static class ControllerHolder {
        private FeedbackConfig mConfig;
        private FeedbackUIController mFeedbackUiController;
        private ScreenshotFeedbackListener mListener;
        private MonitorWrapper mMonitorWrapper;
        /**
         * One device-info object lives as long as the holder and is changed in place, never
         * replaced.
         */
        private BaseDeviceInfo mBaseDeviceInfo = new BaseDeviceInfo();

        private ControllerHolder() {
            //init device info first
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            // Brand and model are joined with a hyphen, e.g. brand "A" and model "B1" give "A-B1".
            mBaseDeviceInfo.updateDeviceInfo(deviceInfo.getOsVersion(), deviceInfo.getBrand() + "-" + deviceInfo.getModel());//默认更新设备信息
        }

        public void setConfig(FeedbackConfig config) {
            mConfig = config;
            // A null config is stored but leaves device info untouched; the app version comes from
            // Platform, not from the config.
            if (mConfig != null) {
                mBaseDeviceInfo
                        .updateAppInfo(mConfig.getAppId(), Platform.getVersionName(), mConfig.getAppBuildVersion())
                        .updateUserInfo(mConfig.getUserNick());
            }
        }

        public void setUIController(FeedbackUIController uiController) {
            mFeedbackUiController = uiController;
        }


        @NonNull
        public FeedbackUIController getUIController() {
            if (mFeedbackUiController == null) {
                // Thrown from showFloatingTipsWindow when a screenshot arrives before
                // setUIController has been called.
                throw new IllegalArgumentException("you should set your ui controller before use feedback");
            }
            return mFeedbackUiController;
        }


        public void updateUserNick(String userNick) {
            mBaseDeviceInfo.updateUserInfo(userNick);
        }

        public void updatePageInfo(String currentPage, long screenShotTime) {
            mBaseDeviceInfo.updateCurrentInfo(currentPage, screenShotTime);
        }

        public void postUpdateDeviceInfo() {
            // The network state is read off the main thread, and the resulting values are written
            // into the shared device info from the IO task.
            SchedulerUtils.scheduleIo(new Runnable() {
                @Override
                public void run() {
                    String netWorkType = NetworkUtils.getNetworkStautsStr(Platform.getContext());
                    boolean netWorkAvailable = NetworkUtils.isNetworkAvailable(Platform.getContext());
                    mBaseDeviceInfo.updateNetworkInfo(netWorkType, netWorkAvailable);
                }
            });
        }


        public BaseDeviceInfo getBaseDeviceInfo() {
            return mBaseDeviceInfo;
        }

        FeedbackConfig getConfig() {
            return mConfig;
        }
    }

    @SuppressWarnings("unused")
    public static class FeedbackConfig {
        private String appBuildVersion;
        private String appId;
        private String userNick;
        /**
         * Read directly by FeedbackManager.init, so it only has an effect when set before init.
         */
        protected boolean mEnableLifeCycleCheck = true;

        //use biz feedback default setting
        private boolean useDefaultScreenShotMonitor = true;
        /**
         * Defaults to false, so tapping the floating view turns monitoring off unless this is set.
         */
        private boolean enableScreenShotWhileEdit;


        public FeedbackConfig() {
        }

        /**
         * create feedback config,
         * will use biz feedback default setting
         *
         * @param buildVersion buildVersion
         * @param appId        appid
         * @param userNick     userNick
         */
        public FeedbackConfig(String buildVersion, String appId, String userNick) {
            this(buildVersion, appId, userNick, true);
        }

        /**
         * @param buildVersion                   feedback appbuild version
         * @param appId                          feedback appId
         * @param userNick                       user nick
         * @param useDefScreenShotMonitor        whether to use default screenshot monitor
         * @param enableScreenShotMonitorWhileEdit whether to enable screenshot monitor while feedback  editing
         */
        public FeedbackConfig(String buildVersion, String appId, String userNick, boolean useDefScreenShotMonitor, boolean enableScreenShotMonitorWhileEdit) {
            this.appBuildVersion = buildVersion;
            this.appId = appId;
            this.userNick = userNick;
            useDefaultScreenShotMonitor = useDefScreenShotMonitor;
            enableScreenShotWhileEdit = enableScreenShotMonitorWhileEdit;
        }


        /**
         * @param buildVersion            feedback appbuild version
         * @param appId                   feedback appId
         * @param userNick                user nick
         * @param useDefScreenShotMonitor whether to use default screenshot monitor
         */
        public FeedbackConfig(String buildVersion, String appId, String userNick, boolean useDefScreenShotMonitor) {
            this(buildVersion, appId, userNick, useDefScreenShotMonitor, false);
        }


        public String getAppBuildVersion() {
            return appBuildVersion;
        }

        public void setAppBuildVersion(String appBuildVersion) {
            this.appBuildVersion = appBuildVersion;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        /**
         * Takes effect only if called before init, since init reads it only there.
         */
        public void setEnableLifeCycleCheck(boolean enable) {
            mEnableLifeCycleCheck = enable;
        }

        public void setEnableScreenShotWhileEdit(boolean enableScreenShotWhileEdit) {
            this.enableScreenShotWhileEdit = enableScreenShotWhileEdit;
        }
    }

    /**
     * Forwards clicks to a listener supplied after construction, and ignores clicks while none is
     * set.
     */
    private static class ViewClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener mListener;

        public void setWrapper(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }
}
