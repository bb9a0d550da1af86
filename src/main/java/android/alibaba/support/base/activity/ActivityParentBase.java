/*
 * Base activity that adds shared page behaviour on top of AppCompatActivity. Lifecycle callbacks
 * drive analytics page enter and leave, launch and performance timing, open and close transitions,
 * screen orientation and the hotpatch success flag. Empty-data and network-error views are
 * inflated lazily and overlaid either into mContentView or onto the window, next to one loading
 * dialog and one reused toast. Runtime permissions go through checkPermission, which stores one
 * listener shared by the rationale dialog, onRequestPermissionsResult, the denied snackbar's
 * settings shortcut and onActivityResult, all under one request code. Subclasses change behaviour
 * through overridable boolean and value hooks, and must set mContentView for overlays and
 * snackbars to work.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.SupportManager;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import com.alibaba.intl.android.i18n.LanguageSetModel;
import com.alibaba.intl.android.i18n.language.LanguageSettingUtil;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

/**
 * 显示网络错误及数据为空
 * 显示Loading： 支持携带参数
 */
public class ActivityParentBase extends AppCompatActivity implements PerformanceTrackable {

    /**
     * Single loading dialog, built lazily by showDialogWorking and set back to null by
     * dismissDialog, so the next show after a dismiss builds a new one.
     */
    private Dialog mDialog;
    /**
     * Current permission rationale dialog; showPermissionRationaleDialog replaces it, and
     * dismissDialog also closes it and nulls it.
     */
    DialogConfirm mDialogPermission;
    /**
     * One toast reused for every message, so a new message replaces the text of the visible one
     * instead of queueing another toast.
     */
    private Toast mToast;
    /**
     * Overlay views are inflated once on first display and afterwards only toggled between VISIBLE
     * and GONE.
     */
    private View mViewDataEmpty, mViewNetworkUnavailable;
    private View mButtonNetworkRefresh;
    /**
     * Container that subclasses assign; overlays prefer it over the window, and snackbars need it
     * as their anchor, so with it null they are not shown at all.
     */
    protected ViewGroup mContentView;
    /**
     * Starts true, so isDestroyed reports true until onCreate clears it, and again from the start
     * of onDestroy.
     */
    private boolean mDestroyed = true;
    private boolean mIsWindowAttached = false;
    /**
     * Optional observer of key events received by the loading dialog.
     */
    private OnKeyListener mOnKeyListener;
    /**
     * Set when the instance is constructed, before onCreate, so the reported launch time includes
     * the framework's creation work; -1 marks it as already reported.
     */
    private long mLauncherTime = System.currentTimeMillis();

    /**	页面埋点URL*/
    protected String mSpmUrl;
    /** 页面自定义打点pv信息*/
    protected PageTrackInfo mPageTrackInfo;

    /**
     * Registers the application context first, then the entrance transition and orientation. A
     * missing intent finishes at once and skips analytics binding, the soft-input setting and the
     * hotpatch flag. Binding exceptions are only printed so the page still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = getApplication();
        if(application != null){
            SourcingBase.getInstance().setApplicationContext(application);
        }
        mDestroyed = false;
        startAnimationWindowIn();
        setRequestedOrientation(getScreenOrientation());
        if (null == getIntent())
            finish();
        else {
            try {
                // Receives mPageTrackInfo as it is at this point, which is null unless a subclass
                // assigned it before calling super.onCreate.
                mSpmUrl = BusinessTrackInterface.getInstance().bindIntentSpm(getIntent(), mPageTrackInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the soft keyboard hidden on entry unless a subclass overrides the hook to
            // return false.
            if (isNeedChangeWindowSoftInputMode())
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setHotpatchSuccess();
        }
    }

    /**
     * 此为默认Activity配置，
     * 如果非标准的Activity，请复写此函数
     *
     */
    protected boolean isNeedChangeWindowSoftInputMode() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page enter is tracked on every resume, not only the first, matching the leave tracking
        // in onPause.
        trackPageEnter();
    }

    /**
     * 页面Enter埋点
     */
    protected void trackPageEnter() {
        // getPageInfo never returns null but may hold an empty name, which skips enter tracking.
        // The screen type is added to a copy of the subclass-provided params before they are
        // reported.
        if (isParentPageAnalyticsWork() && getPageInfo() != null
                && !TextUtils.isEmpty(getPageInfo().getPageName())) {
            TrackMap trackMap = getAnalyticsTrackPageEnterParams();
            if (trackMap != null)
                trackMap.put("screenTypeName", String.valueOf(ScreenSizeUtil.getScreenTypeName()));
            BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
            if (trackInterface != null)
                trackInterface.onResumeAct(this, getPageInfo(), trackMap);
        }
    }

    /**
     * 页面Leave埋点
     */
    protected void trackPageLeave() {
        // Unlike enter tracking, leave tracking does not check for an empty page name.
        if (isParentPageAnalyticsWork() && getPageInfo() != null ) {
            BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
            if (trackInterface != null)
                trackInterface.onPauseAct(this);
        }
    }

    protected boolean isNeedTrackQueryParams() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open action mode before the page leaves the foreground.
        endActionMode();
        trackPageLeave();
    }


    /**
     * Combines the local flag, isFinishing and, on API 17 and above, the framework's own
     * isDestroyed. The framework is only asked when the local checks say alive, and an exception
     * there keeps the local answer.
     */
    @Override
    public boolean isDestroyed() {
        // 不修改mDestroyed值
        boolean mIsDestroyed = mDestroyed || isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 兼容4.2+
            if (!mIsDestroyed) {
                try {
                    mIsDestroyed = super.isDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mIsDestroyed;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before teardown so code that runs during dismissal already sees the page
        // as destroyed; both overlays and dialogs are released before super.onDestroy.
        mDestroyed = true;
        dismissDialog();
        dismissNetworkUnavailable();
        super.onDestroy();
    }

    /**
     * If the default back handling throws, the page is finished directly, which still plays the
     * close transition through finish.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finishActivity();
        }
    }

    /**
     * 上报页面启动耗时，只上报一次
     */
    public void reportFullyDisplayed() {
        // Reports only once: for example, created at 1000 ms and called at 1850 ms, it commits 850
        // under the class's simple name, then sets the start time to -1 so later calls do nothing.
        if (mLauncherTime >= 0) {
            final long timeTaken = System.currentTimeMillis() - mLauncherTime;
            final String pageName = getClass().getSimpleName();
            PerformanceTrackInterface.getInstance().onCommitPageLauncherTime(pageName, timeTaken);
            mLauncherTime = -1;
        }
    }

    /**
     * Icon, texts and parentView are used only on the first call, when the view is inflated. Later
     * calls just make the existing view visible again, whatever arguments they pass. Always
     * returns true.
     */
    protected boolean displayDataEmpty(ViewGroup parentView, @DrawableRes int resourceId, String textDataEmpty,
                                       String textLabel) {

        if (null == mViewDataEmpty) {
            ScreenSizeUtil.getDisplayHeight(this);
            mViewDataEmpty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_response_empty, null);
            TextView labelTextView = (TextView) mViewDataEmpty.findViewById(R.id.id_image_data_empty);

            labelTextView.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
            labelTextView.setText(textDataEmpty);

            TextView mLabelTextView = (TextView) mViewDataEmpty.findViewById(R.id.id_label_data_empty);
            mLabelTextView.setText(textLabel);
            ViewGroup.LayoutParams mLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Without a parent the view goes into mContentView when set, otherwise it is added to
            // the window as extra content filling the parent.
            if (null == parentView) {//不同父类下调用兼容
                if (null != mContentView)
                    addOurContentView(mViewDataEmpty);
                else
                    addContentView(mViewDataEmpty, mLayoutparams);
            } else {
                parentView.addView(mViewDataEmpty, mLayoutparams);
            }
        }

        if (null != mViewDataEmpty) {
            mViewDataEmpty.setVisibility(View.VISIBLE);
        }
        return true;
    }

    protected void dismissDataEmpty() {
        if (null != mViewDataEmpty && mViewDataEmpty.getVisibility() == View.VISIBLE)
            mViewDataEmpty.setVisibility(View.GONE);
    }

    /**
     * Shows the error view only when a subclass enables it and no network is available; the return
     * value tells the caller whether it was shown.
     */
    protected boolean displayNetworkUnavailable(View contentview) {
        if (isNeedDisplayNetworkUnavailable() && !isNetworkConnected()) {
            displayNetworkUnavailableRefreshView(contentview);
            return true;
        }
        return false;
    }

    protected boolean displayNetworkUnavailableRefreshView(View contentview) {
        return displayNetworkUnavailableRefreshView(contentview, null);
    }

    /**
     * @param contentview 调用页面页面显示view
     */
    protected boolean displayNetworkUnavailableRefreshView(View contentview, String errorMessage) {
        // As with the empty view, errorMessage only takes effect when the view is first inflated;
        // later calls reuse the text already set.
        if (null == mViewNetworkUnavailable) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            int mScreenHeight = mDisplayMetrics.heightPixels;
            mViewNetworkUnavailable = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_network_unavailable_display,
                    null);

            mButtonNetworkRefresh = (View) mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);//刷新按钮
            TextView tipText = (TextView) mViewNetworkUnavailable.findViewById(R.id.id_text_network_unavailable_tips);
            // A null or empty message falls back to the shared common error string.
            if (TextUtils.isEmpty(errorMessage)) {
                // 这里统一文案为国际化文案
                tipText.setText(R.string.common_error);
            } else {
                tipText.setText(errorMessage);
            }

            mButtonNetworkRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When still offline, the tap only shows a toast and leaves the button enabled
                    // for another try.
                    if (!isNetworkConnected()) {
                        showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The button stays disabled until dismissNetworkUnavailable re-enables it, so
                    // an override of onCallRefreshAction must eventually dismiss the view or the
                    // button stays dead.
                    mButtonNetworkRefresh.setEnabled(false);//网络请求中禁止重复请求
                    onCallRefreshAction();
                }
            });

            // The window fallback uses the full display height measured above instead of
            // MATCH_PARENT.
            if (null != mContentView) {
                addOurContentView(mViewNetworkUnavailable);
            } else {
                ViewGroup.LayoutParams mLayoutparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight);
                addContentView(mViewNetworkUnavailable, mLayoutparams);
            }
        }

        if (null != mViewNetworkUnavailable) {
            mViewNetworkUnavailable.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * 向mContentView中加入View
     */
    public void addOurContentView(View view) {
        // Does nothing when either the view or mContentView is null; otherwise the view fills the
        // container.
        if (view == null || mContentView == null)
            return;
        ViewGroup.LayoutParams mLayoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addOurContentView(view, mLayoutparams);
    }

    /**
     * 向mContentView中加入View
     */
    public void addOurContentView(View view, ViewGroup.LayoutParams mLayoutparams) {
        if (view == null || mContentView == null)
            return;
        view.setLayoutParams(mLayoutparams);
        mContentView.addView(view);
    }

    /**
     * Re-enables the refresh button only while the view is visible, as a counterpart to the
     * disable in the click handler.
     */
    protected void dismissNetworkUnavailable() {

        if (null != mViewNetworkUnavailable && mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
            mButtonNetworkRefresh.setEnabled(true);
            mViewNetworkUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * The back-button position picks the transition pair, and a subclass can turn transitions off
     * entirely through isNeedFlipAnimation.
     */
    protected void startAnimationWindowIn() {
        if (isNeedFlipAnimation()) {
            if (isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            } else {
                overridePendingTransition(R.anim.anim_window_bottombar_in, R.anim.anim_window_bottombar_out);
            }
        }
    }

    protected void startAnimationWindowOut() {
        if (isNeedFlipAnimation()) {
            if (isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
            } else {
                overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
            }
        }
    }

    /**
     * Default refresh action only hides the error view; subclasses reload their data here.
     */
    protected void onCallRefreshAction() {
        dismissNetworkUnavailable();
    }

    protected boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    /**
     * Returns false when there is no connectivity service or no active network; otherwise it
     * reports whether the active network is available.
     */
    public boolean isNetworkConnected() {
        boolean isNetworkConnected = false;

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connMgr) {
            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
            if (null != mNetworkInfo)
                isNetworkConnected = mNetworkInfo.isAvailable();
        }
        return isNetworkConnected;
    }

    public void showDialogWorking(String text) {
        showDialogWorking(text, false);
    }

    /**
     * Ignored while finishing. cancelable is applied only when the dialog is built, so it changes
     * again only after dismissDialog has discarded the old dialog.
     */
    public void showDialogWorking(String text, boolean cancelable) {
        if (isFinishing())
            return;
        if (null == mDialog) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ProgressBar loadingProgressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
            // The spinner is tinted with getThemeColor, which subclasses can override.
            loadingProgressBar.getIndeterminateDrawable().setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(cancelable);
            // Cancelling the dialog, for example by an outside touch when cancelable, calls
            // onDialogLoadingCancel for subclasses to stop work.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });

            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (null != mOnKeyListener)
                        mOnKeyListener.onKey(keyCode, event);
                    // Returning false leaves the dialog's own key handling in place, so the
                    // listener only observes the keys.
                    return false;
                }
            });

        }

        // show can throw when the window is no longer valid; the exception is printed and the
        // dialog simply does not appear.
        try {
            mDialog.show();
        } catch (Exception e) {// 页面已失效时show可能抛出异常
            e.printStackTrace();
        }
    }

    //在有需要的页面，可以覆写此方法来更换loading的颜色
    public int getThemeColor() {
        // Seller-style apps tint the loading indicator with a different color resource than the
        // default orange.
        return ContextCompat.getColor(this,AppTypeHelper.isSellerAppStyle() ? R.color.color_standard_B2_6 : R.color.orange);
    }

    public void showDialogLoading() {
        showDialogWorking(null);
    }

    public void showDialogLoading(boolean cancelable) {
        showDialogWorking(null, cancelable);
    }

    /**
     * Skipped while finishing, because onDestroy releases the dialogs anyway.
     */
    public void dismissDialogLoading() {
        if (isFinishing())
            return;
        dismissDialog();
    }

    /**
     * Closes both the loading dialog and the permission dialog, ignoring dismiss errors. The
     * finally block nulls both even after a failure, so no stale dialog is reused.
     */
    private void dismissDialog() {
        try {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (mDialogPermission != null && mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        } catch (Exception e) {
            // 忽略dismiss时的异常
        } finally {
            mDialog = null;
            mDialogPermission = null;
        }
    }

    public boolean isDialogLoadingShowing() {
        return null != mDialog && mDialog.isShowing();
    }

    public void onDialogLoadingCancel() {

    }

    /**
     * Receives every key the loading dialog sees, together with its key event.
     */
    public static interface OnKeyListener {

        public abstract void onKey(int keyCode, KeyEvent event);
    }

    public void setOnKeyListener(OnKeyListener mOnKeyListener) {
        this.mOnKeyListener = mOnKeyListener;
    }

    /**
     * Null or empty messages are ignored. The toast is created once and afterwards only gets new
     * text and duration.
     */
    public void showToastMessage(@Nullable String message, int duration) {
        if (!TextUtils.isEmpty(message)) {
            if (mToast == null) {
                mToast = Toast.makeText(this, message, duration);
            }
            mToast.setText(message);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    public void showToastMessage(int id, int duration) {
        String message = getString(id);
        showToastMessage(message, duration);
    }

    @Override
    public void finish() {
        super.finish();
        // The close transition is set right after super.finish, which is when a pending transition
        // applies to the finishing activity.
        startAnimationWindowOut();
    }

    public void finishActivity() {
        ActivityParentBase.this.finish();
    }

    /**
     * 是否需要页面切换动画
     *
     */
    protected boolean isNeedFlipAnimation() {
        return true;
    }

    /**
     * 导航条左边是否返回按钮
     * 默认返回按钮在左边，又因不同应用可能做些修改放在不同位置，所以用一个函数判断位置，以决定页面跳转时的动画
     */
    public boolean isNavIconLeftBack() {
        return true;
    }

    /**
     * 配置变化（语言、屏幕）时更新屏幕类型与语言
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the screenType string so a configuration-qualified resource updates the screen
        // type, then reapplies the language.
        ScreenSizeUtil.setScreenTypeByStr(getString(R.string.screenType));
        onLanguageSwitchNotify();
    }

    /**
     * 语言设置，仅在服务器支持该语言时切换
     */
    protected void onLanguageSwitchNotify() {
        // Reapplies the saved app language only when the server supports its locale; otherwise the
        // current language is left unchanged.
        LanguageSetModel mSettingModelTemp = LanguageSettingUtil.getAppLanguageSetting();
        if (LanguageSettingUtil.ifLanguageCanBeServerSupport(mSettingModelTemp.getLocale(),this)) {
            // 支持兼容服务器语言
            LanguageSettingUtil.setAppLanguage(getApplicationContext(), mSettingModelTemp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 页面Enter埋点透传信息，如果有值或有变化，子类重写
     *
     */

    public TrackMap getAnalyticsTrackPageEnterParams(){
        // Default enter params are an empty map; subclasses return their own keys, to which
        // screenTypeName is then added.
        return new TrackMap();
    }

    /**
     * Lazily creates a page info with an empty name, which disables enter tracking and the
     * performance callbacks until a real name is set.
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null)
            mPageTrackInfo = new PageTrackInfo("");
        return mPageTrackInfo;
    }

    public void setPageInfo(PageTrackInfo pageInfo) {
        this.mPageTrackInfo = pageInfo;
    }

    //此方法已废弃
    @Deprecated
    public void saveActivityId(String activityId) {
    }

    //此方法已废弃
    @Deprecated
    public String getActivityId() {
        return null;
    }

    /**
     * 标示当前页面是否上传埋点数据，子类可重写
     */
    public boolean isParentPageAnalyticsWork() {
        return true;
    }

    public boolean isNeedWindowActionModeOverlay(){
        return true;
    }

    /**
     * 当覆写了管理overlay方法(isNeedWindowActionModeOverlay)后，针对ActionMode的显示，
     * 获取的Theme可能不同，因为需要根据具体情况来判断使用那个Theme，该方法用于提供ActionMode的时的Theme
     */
    public int getActivityCurrentTheme() {
        // With the overlay hook on, the module's current theme is returned; otherwise its
        // overlay-false variant.
        SupportModuleOptions supportModuleOptions= SupportManager.getSupportModuleOptions();
        if(isNeedWindowActionModeOverlay())
            return supportModuleOptions.getCurrentTheme();
        else
            return supportModuleOptions.getCurrentThemeOverlayFalse();
    }

    /******* 性能信息获取（Project） ******/

    /**
     *  页面渲染结束后回调
     */
    @Override
    public void onPageReady(){
        // Like the other callbacks below, this forwards to the performance tracker only when the
        // page has a non-empty name; here it marks the page as ready.
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
        }
    }

    /**
     * 请求网络前
     */
    @Override
    public void onRequestNetStart() {
        // Marks the start of the page's network request.
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
        }
    }

    /**
     *  请求网络后
     */
    @Override
    public void onRequestNetFinished() {

        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
        }
    }
    @Override
    public void onReadCacheStart() {

        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageReadCacheStart(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheFinished() {
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageReadCacheFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRenderStart() {
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
        }
    }

    @Override
    public void onRenderFinished() {
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
        }
    }

    /**
     * 页面加载完成结束调用该函数
     */
    @Override
    public void onPageLoadFinished() {
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
        }
    }

    @Override
    public String getPerformancePageName(){
        return getPageInfo().getPageName();

    }

    @Override
    public void onNextPageStart(String nextPageName) {
        // Unlike the other callbacks, this forwards without a name check, using the name passed
        // in.
        PerformanceTracker.getInstance().onCorePageStart(nextPageName);

    }


    /**
     * 权限校验，如果全部允许，则回调onSucceed方法，如果有一个不允许，会回调onFailed，参数是被拒绝的权限数组
     */
    public boolean checkPermission(OnPermissionResultListener listener,@NonNull String... permissions) {
        // The listener is stored in a field, so a later call replaces the one that earlier pending
        // results or dialogs will report to.
        mPermissionListener = listener;
        ArrayList<String> needRequestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(permission);
            }
        }
        // If anything is not yet granted, the rationale dialog is tried first and the system
        // request is made only when no rationale is due. An empty argument list also takes this
        // branch, with an empty request.
        if (permissions.length == 0 || !needRequestPermissions.isEmpty()) {
            String[] realRequestPermissions = needRequestPermissions.toArray(new String[needRequestPermissions.size()]);
            if (!showPermissionRationaleDialog(realRequestPermissions))//首次运行需要求取权限不显示
                ActivityCompat.requestPermissions(this, realRequestPermissions, REQUEST_CODE_ASK_PERMISSIONS);
        }else{
            // When everything is already granted, success is reported synchronously, before this
            // method returns.
            mPermissionListener.onSucceed(permissions);
        }
        // Always returns true, whichever path is taken.
        return true;
    }

    /**
     * Permissions awaiting a return from the app settings screen; onActivityResult checks them and
     * then clears the field.
     */
    private String[] mPermissionActivityResult;
    /**
     * Shows nothing without mContentView or when every given permission is already granted. The
     * collected names only decide whether to show; the snackbar text itself is fixed.
     */
    public void showPermissionDeniedSnackBar(String... permission) {
        if (mContentView == null)
            return;
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : permission) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                stringBuilder.append(str).append("\n");
            }
        }
        if (TextUtils.isEmpty(stringBuilder.toString()))
            return;
        final Snackbar snackbar = Snackbar.make(mContentView, getString(R.string.permission_denied_content), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.orange));
        snackbar.show();
        snackbar.setAction(getString(R.string.permission_enable_now), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers which permissions to recheck, then opens this app's system settings
                // page under the shared request code.
                mPermissionActivityResult = permission;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,REQUEST_CODE_ASK_PERMISSIONS);
                snackbar.dismiss();
            }
        });
    }

    /**
     * Used both for runtime permission requests and for the settings screen launch; the two
     * results arrive through different callbacks, so they do not clash.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    /**
     * Collects display names of the permissions that are not granted and for which the system asks
     * for a rationale, joined with ", ", for example "Camera, Location". Returns false when there
     * are none, such as on a first request.
     */
    public boolean showPermissionRationaleDialog(@NonNull final String... permissions) {
        StringBuilder permissionName = new StringBuilder();
        boolean isNeedRationale = false;
        for (String permission : permissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
                    if(!TextUtils.isEmpty(permissionName))
                        permissionName.append(", ");
                    permissionName.append(PermissionHelper.getPermissionDisplayName(this, permission));
                }
            }
        }
        if(!TextUtils.isEmpty(permissionName)){
            // The placeholder token in the localized template is replaced by the joined permission
            // names.
            String rationaleContent = getString(R.string.permission_rationale_content).replace("{{permission}}",permissionName);
            // A rationale dialog that is still showing is closed before the new one replaces it.
            if(mDialogPermission != null&& mDialogPermission.isShowing())
                mDialogPermission.dismiss();
            mDialogPermission = new DialogConfirm(this);
            mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));
            mDialogPermission.setTextContent(rationaleContent);
            mDialogPermission.setConfirmLabel(getString(R.string.common_continue));
            mDialogPermission.setCancelLabel(getString(R.string.common_not_now));
            mDialogPermission.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {
                    switch (button){
                        case DialogInterface.BUTTON_NEGATIVE:
                            showPermissionDeniedSnackBar(permissions);
                            if(mPermissionListener != null)
                                mPermissionListener.onFailed(permissions);
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            // Confirming requests the full list passed in, not only the
                            // permissions that needed a rationale.
                            ActivityCompat.requestPermissions(ActivityParentBase.this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                            break;
                    }
                }
            });
            // Cancelling counts as a refusal, the same as the negative button.
            mDialogPermission.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    showPermissionDeniedSnackBar(permissions);
                    if(mPermissionListener != null)
                        mPermissionListener.onFailed(permissions);
                }
            });
            // On a destroyed page the dialog is not shown, yet true is still returned, so the
            // caller makes no system request either.
            if(!isDestroyed())
                mDialogPermission.show();
            isNeedRationale = true;
        }
        return isNeedRationale;
    }

    /**
     * Ignores results while finishing or for other request codes. The denied snackbar is shown
     * before the listener check, so it appears even when no listener is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(isFinishing())
            return;
        if(requestCode == REQUEST_CODE_ASK_PERMISSIONS){
            showPermissionDeniedSnackBar(permissions);
            // An interrupted request answers empty arrays: a refusal, not a grant.
            boolean isAllPermitted = grantResults.length > 0,isAllNotAskAgain = grantResults.length > 0;
            if(mPermissionListener == null)
                return;
            // Any denial clears isAllPermitted; the first denied permission that still allows a
            // rationale means the user can be asked again, so the loop stops there. For example,
            // grants [GRANTED, DENIED] with a rationale due gives onFailed, and without one gives
            // onNotAskAgain.
            for (int i = 0; i < permissions.length; i ++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    isAllPermitted = false;
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                        isAllNotAskAgain = false;
                        break;
                    }
                }

            }
            // Success only when at least one result came back and all were granted; otherwise
            // never-ask-again wins unless some denial can still be asked.
            if(isAllPermitted)
                mPermissionListener.onSucceed(permissions);
            else{
                if(isAllNotAskAgain)
                    mPermissionListener.onNotAskAgain(permissions);
                else
                    mPermissionListener.onFailed(permissions);
            }
        }

    }

    /**
     * The current used screen orientation
     */
    public int getScreenOrientation() {
        // Falls back to portrait when no support module options are configured.
        SupportModuleOptions supportModuleOptions= SupportManager.getSupportModuleOptions();
        return supportModuleOptions != null ? supportModuleOptions.getActivityOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Shared by checkPermission, the rationale dialog, the runtime result and the settings result;
     * it stays set after each outcome.
     */
    private OnPermissionResultListener mPermissionListener;

    /**
     * Ignored while finishing, without mContentView or for an empty message; type is passed on as
     * the Snackbar duration.
     */
    public void showSnackBar(@NonNull String message, int type) {
        if(isFinishing() || mContentView == null || TextUtils.isEmpty(message))
            return;
        Snackbar.make(mContentView, message, type).show();
    }

    /**
     * Handles the return from the settings screen opened by the denied snackbar; without a
     * listener or a pending list it does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE_ASK_PERMISSIONS){
            if(mPermissionListener == null || mPermissionActivityResult == null)
                return;
            // All remembered permissions must now be granted for success; the first one still
            // missing reports failure.
            boolean isPermissionAllowed = true;
            for (String tempPermission : mPermissionActivityResult) {
                if (ContextCompat.checkSelfPermission(ActivityParentBase.this, tempPermission) != PackageManager.PERMISSION_GRANTED) {
                    isPermissionAllowed = false;
                    break;
                }
            }
            if(isPermissionAllowed){
                mPermissionListener.onSucceed(mPermissionActivityResult);
            }else{
                mPermissionListener.onFailed(mPermissionActivityResult);
            }
            // Cleared so a later unrelated result under the same code is ignored.
            mPermissionActivityResult = null;
        }
    }

    /**
     * 用来标示是否为 热修复检查页面，可以重写该方法来表示， default = true
     */
    protected boolean isHotpatchCheckActivity() {
        return true;
    }

    /**
     * 外层表示热修复成功
     */
    private void setHotpatchSuccess() {
        // Marks the hotpatch as successful once a page has opened, unless a subclass opts out
        // through isHotpatchCheckActivity.
        if (isHotpatchCheckActivity()) {
            BizHotpatch.getInstance().setHotpatchFlagSuccess(this);
        }
    }

    /**
     * Reflects the window attach and detach callbacks below and is false before the first attach.
     */
    public boolean isAttachedToWindow(){
        return mIsWindowAttached;
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        mIsWindowAttached = true;
    }


    @Override
    public void onDetachedFromWindow(){
        mIsWindowAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Action mode currently shown, tracked from its start callback until its finish callback.
     */
    private ActionMode mActionMode = null;

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    /**
     * 主动关闭actionMode，不关闭键盘
     */
    private void endActionMode() {
        // Finishing the mode triggers onActionModeFinished, which clears the field; exceptions
        // from finish are only printed.
        if (null != mActionMode) {
            try {
                mActionMode.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mActionMode = null;
    }
}
