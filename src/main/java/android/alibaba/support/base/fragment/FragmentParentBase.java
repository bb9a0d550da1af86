/*
 * A base fragment that adds shared behavior to the support Fragment lifecycle. It passes each
 * lifecycle callback to the shared FragmentLifecycleDispatcher instance, and uses resume, pause,
 * hidden changes and user-visible hints to send page-enter and page-leave analytics through
 * BusinessTrackInterface, gated by the isShown flag. It also offers a network-unavailable panel
 * inflated on first use, a loading dialog and toast kept for reuse, and PerformanceTracker hooks
 * keyed by the page name. The runtime-permission flow runs from a rationale dialog to the system
 * request, then to a snackbar linking to app settings and a check on return; every step shares
 * request code 124 and the mPermissionListener field. Subclasses tailor this by overriding hooks
 * such as getSwipeRefreshLayout, isNeedDisplayNetworkUnavailable, onCallRefreshAction, getPageInfo
 * and getAnalyticsTrackPageEnterParams, and can show a tap-through image guide once per fragment
 * class.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.R;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ViewUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.nirvana.core.cache.MemoryCache;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements PerformanceTrackable so the page can report core-page timings, and
 * OnOffsetChangedListener so the app bar's collapse state can switch pull-to-refresh on and off.
 */
public class FragmentParentBase extends Fragment implements PerformanceTrackable, AppBarLayout.OnOffsetChangedListener {

    /**
     * Null until displayNetworkUnavailable first inflates the ViewStub; after that the same view
     * is reused and only switched between VISIBLE and GONE, since a stub can be inflated once.
     */
    protected View mViewNetworkUnavailable;

    /**
     * Refresh button inside the panel; a click while online disables it, and
     * dismissNetworkUnavailable enables it again.
     */
    protected View mButtonNetworkRefresh;

    /**
     * Loading dialog built lazily by showLoadingControl; dismissDialog sets it back to null, so
     * the next show builds a new one.
     */
    protected Dialog mDialog;

    /**
     * One Toast is reused, so a new message replaces the text of the current one instead of
     * queueing behind it.
     */
    protected Toast mToast;

    /**
     * Created by getPageInfo with an empty name when unset; an empty name turns off page
     * enter/leave tracking and the PerformanceTracker hooks.
     */
    protected PageTrackInfo mPageTrackInfo;

    /**
     * Listener from the latest checkPermission call; the request result, the rationale dialog and
     * the return from settings all report to it.
     */
    private OnPermissionResultListener mPermissionListener;

    /**
     * Permissions kept while the user is in the system settings screen; onActivityResult checks
     * them and then clears the field.
     */
    private String[] mPermissionActivityResult;

    /**
     * True only while the last displayNetworkUnavailable call showed the panel; that call and
     * onCallRefreshAction reset it.
     */
    protected boolean isNetworkDisplayed = false;

    private boolean isPerformanceTracked = false;

    /**
     * Time of construction; reportFullyDisplayed sets it to -1, so the launch time is committed at
     * most once.
     */
    private long mLauncherTime = System.currentTimeMillis();

    protected AppBarLayout mAppBarLayout = null;

    /**
     * Visibility as last reported by onHiddenChanged, setUserVisibleHint or setIsShown;
     * trackPageEnter and trackPageLeave do nothing while it is false, so a hidden fragment logs
     * nothing on resume or pause.
     */
    protected boolean isShown = true;

    /**
     * Stored by setFromPage; this class does not read it.
     */
    protected int fromPage;

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    /**
     * Returns null by default, which turns off the offset gating in onOffsetChanged; a subclass
     * returns its refresh layout to enable it.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout(){
        return null;
    }


    /**
     * Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). Any collapse,
     * e.g. offset -40, disables it, so a downward drag expands the bar instead of starting a
     * refresh. The listener is added in onResume and removed in onPause.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if(getSwipeRefreshLayout()!=null){
            getSwipeRefreshLayout().setEnabled(offset == 0);
        }
    }

    public void onOpen(){

    }

    public void onClosed(){

    }

    public boolean onBackPressed(){
        return false;
    }

    public void setFromPage(int pageType){
        fromPage = pageType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentLifecycleDispatcher.getInstance().onFragmentAttach(FragmentParentBase.this,activity);
    }

    @Override
    public void onDetach() {
        // The dispatcher is told before super.onDetach, so it still sees the fragment attached.
        FragmentLifecycleDispatcher.getInstance().onFragmentDetach(FragmentParentBase.this);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentLifecycleDispatcher.getInstance().onFragmentSaveInstanceState(FragmentParentBase.this,outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentLifecycleDispatcher.getInstance().onFragmentCreated(FragmentParentBase.this,savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentLifecycleDispatcher.getInstance().onFragmentStarted(FragmentParentBase.this);
    }

    /**
     * A subclass returning false stops onResume and onPause from tracking; onHiddenChanged and
     * setUserVisibleHint call the tracking methods directly and still fire.
     */
    public boolean isParentPageAnalyticsWork() {
        return true;
    }

    protected void trackPageEnter() {
        if(isShown) {
            onTrackPageEnter();
        }
    }

    protected void trackPageLeave() {
        if(isShown) {
            onTrackPageLeave();
        }
    }

    /**
     * Sends an enter event only for a non-empty page name. The default
     * getAnalyticsTrackPageEnterParams gives an empty TrackMap, so by default only screenTypeName
     * is sent; if an override returns null, the put is skipped.
     */
    protected void onTrackPageEnter() {
        PageTrackInfo pageInfo = getPageInfo();
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageName())) {
            HashMap<String, String> params = getAnalyticsTrackPageEnterParams();
            if(params != null) {
                params.put("screenTypeName", String.valueOf(ScreenSizeUtil.getScreenTypeName()));
            }
            BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
            if (trackInterface != null) {
                trackInterface.onResumeAct(this, pageInfo, new TrackMap(params));
            }
        }
    }

    /**
     * The leave event needs only the page-name check; no params are built.
     */
    protected void onTrackPageLeave() {
        PageTrackInfo pageInfo = getPageInfo();
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageName())) {
            BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
            if (trackInterface != null) {
                trackInterface.onPauseAct(this);
            }
        }
    }

    /**
     * Commits the time since construction under the simple class name. Example: built at 1000 ms
     * and reported at 1850 ms gives 850 ms; the -1 sentinel makes later calls do nothing.
     */
    public void reportFullyDisplayed() {
        if (mLauncherTime >= 0) {
            long launchTime = System.currentTimeMillis() - mLauncherTime;
            String pageName = getClass().getSimpleName();
            PerformanceTrackInterface.getInstance().onCommitPageLauncherTime(pageName, launchTime);
            mLauncherTime = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for app bar offsets only while resumed; onPause removes the same listener, so
        // the bar holds no reference to a paused fragment.
        if(getAppBarLayout() != null) {
            getAppBarLayout().addOnOffsetChangedListener(this);
        }
        if (isParentPageAnalyticsWork()) {
            trackPageEnter();
        }
        FragmentLifecycleDispatcher.getInstance().onFragmentResumed(FragmentParentBase.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getAppBarLayout() != null) {
            getAppBarLayout().removeOnOffsetChangedListener(this);
        }
        if (isParentPageAnalyticsWork()) {
            trackPageLeave();
        }
        FragmentLifecycleDispatcher.getInstance().onFragmentPaused(FragmentParentBase.this);
    }

    @Override
    public void onStop() {
        FragmentLifecycleDispatcher.getInstance().onFragmentStopped(FragmentParentBase.this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before teardown so it does not outlive the fragment's window.
        // After super, the fragment is handed to the activity's leak helper, when there is one, to
        // watch for retention.
        dismissDialog();
        FragmentLifecycleDispatcher.getInstance().onFragmentDestroyed(FragmentParentBase.this);
        super.onDestroy();
        LeakHelper helper = SupportManager.getLeakHelper(getActivity());
        if (helper != null) {
            helper.watch(FragmentParentBase.this);
        }
    }

    /**
     * The page-name holder is never null with the default lazy getPageInfo, so becoming visible
     * tracks enter and hiding tracks leave. These calls skip isParentPageAnalyticsWork because
     * they call onTrack* directly.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isShown = !hidden;
        if(isShown && getPageInfo()!=null){
            onTrackPageEnter();
        } else if(!isShown){
            onTrackPageLeave();
        }
    }

    /**
     * Gives a toolbar only when the host is an ActivityParentSecondary; callers must handle null.
     */
    protected Toolbar getSupportToolbar() {
        Activity act = getActivity();
        if (act instanceof ActivityParentSecondary) {
            return ((ActivityParentSecondary) act).getToolbar();
        }
        return null;
    }

    /**
     * Same visibility and tracking rule as onHiddenChanged, driven by the pager's visible hint
     * instead of hide/show.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShown = isVisibleToUser;
        if (isShown && getPageInfo() != null) {
            onTrackPageEnter();
        } else if (!isShown) {
            onTrackPageLeave();
        }
    }

    /**
     * Changes the flag without sending any tracking event.
     */
    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    protected boolean isCancelable() {
        return false;
    }

    /**
     * Defaults: one title height is taken off the panel height, and LinearLayout params are used.
     */
    protected boolean displayNetworkUnavailable(View rootView) {
        return displayNetworkUnavailable(rootView, 1);
    }

    protected boolean displayNetworkUnavailable(View rootView, int heightScale) {
        return displayNetworkUnavailable(rootView, heightScale, LinearLayout.class);
    }

    /**
     * Returns true only when a subclass opts in through isNeedDisplayNetworkUnavailable, the
     * device is offline, the activity is alive and rootView is not null. Panel height is the
     * screen height minus the title height times heightScale; e.g. a 1920 px screen with a 144 px
     * title and heightScale 2 gives 1920 - 288 = 1632 px.
     */
    protected boolean displayNetworkUnavailable(View rootView, int heightScale, Class viewGroup) {
        // Cleared first so that every early return leaves the flag false.
        isNetworkDisplayed = false;
        if (isNeedDisplayNetworkUnavailable()) {
            if (!isNetworkConnected() && isActivityAvaiable()) {
                if (rootView != null) {
                    if (mViewNetworkUnavailable == null) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        int displayHeight = dm.heightPixels;
                        displayHeight -= getResources().getDimensionPixelSize(R.dimen.dimen_title_height) * heightScale;

                        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.id_view_stub_network_unavailable_display);
                        // If the layout has no stub, the panel stays null and the next call tries
                        // again.
                        if (viewStub == null) {
                            return false;
                        }
                        mViewNetworkUnavailable = viewStub.inflate();
                        mButtonNetworkRefresh = mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);
                        // Offline: shows an error toast and leaves the panel up. Online: disables
                        // the button against repeated taps and calls onCallRefreshAction, whose
                        // default hides the panel and enables the button again.
                        mButtonNetworkRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isNetworkConnected()) {
                                    FragmentParentBase.this.showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                                } else {
                                    mButtonNetworkRefresh.setEnabled(false);
                                    onCallRefreshAction();
                                }
                            }
                        });

                        // The LayoutParams type must match the parent layout. The checks use
                        // viewGroup.isAssignableFrom(X), which matches X or any supertype of X, so
                        // ViewGroup.class would take the RelativeLayout branch first. Null and
                        // unmatched classes get LinearLayout params.
                        if(viewGroup == null){
                            LinearLayout.LayoutParams layoutParams = new LinearLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight);
                            mViewNetworkUnavailable.setLayoutParams(layoutParams);
                        }  else if (viewGroup.isAssignableFrom(RelativeLayout.class)) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight);
                            mViewNetworkUnavailable.setLayoutParams(layoutParams);
                        } else if(viewGroup.isAssignableFrom(LinearLayout.class)){
                            LinearLayout.LayoutParams layoutParams = new LinearLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight);
                            mViewNetworkUnavailable.setLayoutParams(layoutParams);
                        } else if(viewGroup.isAssignableFrom(CoordinatorLayout.class)){
                            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight);
                            mViewNetworkUnavailable.setLayoutParams(layoutParams);
                        } else {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight);
                            mViewNetworkUnavailable.setLayoutParams(layoutParams);
                        }
                    }

                    // Runs on first and later calls, so a panel hidden by
                    // dismissNetworkUnavailable is shown again.
                    if (mViewNetworkUnavailable != null) {
                        mViewNetworkUnavailable.setVisibility(View.VISIBLE);
                    }
                    isNetworkDisplayed = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only when the panel is visible; the button is re-enabled because a refresh click
     * disabled it.
     */
    protected void dismissNetworkUnavailable() {
        if (mViewNetworkUnavailable != null) {
            if (mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
                mButtonNetworkRefresh.setEnabled(true);
                mViewNetworkUnavailable.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclasses that override this should still hide the panel, e.g. by calling super, or the
     * refresh button stays disabled.
     */
    protected void onCallRefreshAction() {
        dismissNetworkUnavailable();
        isNetworkDisplayed = false;
    }

    /**
     * Default false, so the panel is never shown unless a subclass opts in.
     */
    protected boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    /**
     * Reports offline whenever the activity is gone, so callers do no UI work for a dead host.
     */
    protected boolean isNetworkConnected() {
        if (!isActivityAvaiable()) {
            return false;
        }
        return NetworkUtil.isNetworkConnected();
    }

    protected boolean isActivityAvaiable() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        } else {
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions
            // check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else {
                if (activity == null || activity.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void showLoadingControl() {
        showLoadingControl(null, true);
    }

    /**
     * The dialog is built once and reused: isCancelable only takes effect when it is built, and
     * later calls just show it again. Cancelling it calls onDialogLoadingCancel. Nothing happens
     * when the activity is unavailable.
     */
    public void showLoadingControl(String loadDescription, boolean isCancelable) {
        if (isActivityAvaiable()) {
            if (mDialog == null) {
                mDialog = new Dialog(getActivity(), R.style.LoadingCustomDialog);
                mDialog.setContentView(R.layout.layout_dialog_loading);
                ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                mDialog.setCanceledOnTouchOutside(isCancelable);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onDialogLoadingCancel();
                    }
                });
            }
            mDialog.show();
        }
    }

    /**
     * Skipped when the activity is unavailable, so mDialog stays set; onDestroy calls
     * dismissDialog without that check.
     */
    public void dismisLoadingControl() {
        if (isActivityAvaiable()) {
            dismissDialog();
        }
    }

    /**
     * Any exception from dismiss is swallowed, and finally clears the field in every case, so the
     * next showLoadingControl builds a fresh dialog.
     */
    private void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            mDialog = null;
        }
    }

    public void onDialogLoadingCancel() {

    }

    /**
     * Needs an attached activity because getString reads the fragment's resources.
     */
    public void showToastMessage(int resId, int duration) {
        if (getActivity() != null) {
            showToastMessage(getString(resId), duration);
        }
    }

    /**
     * The first call creates the toast; later calls reuse it with new text and duration and show
     * it again.
     */
    public void showToastMessage(String message, int duration) {
        if (isActivityAvaiable()) {
            Activity activity = getActivity();
            if (activity != null || !TextUtils.isEmpty(message)) {
                Toast toast = mToast;
                if (toast == null) {
                    toast = Toast.makeText(activity, message, duration);
                    mToast = toast;
                }
                toast.setText(message);
                toast.setDuration(duration);
                toast.show();
            }
        }
    }

    protected void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    public TrackMap getAnalyticsTrackPageEnterParams() {
        return new TrackMap();
    }

    /**
     * With the default implementation this never returns null; an unset holder gets an empty page
     * name.
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("");
        }
        return mPageTrackInfo;
    }

    public void setPageInfo(PageTrackInfo mPageInfo) {
        this.mPageTrackInfo = mPageInfo;
    }

    /**
     * Empty by default, which turns the PerformanceTracker hooks below into no-ops until a page
     * name is set.
     */
    @Override
    public String getPerformancePageName() {
        return getPageInfo().getPageName();
    }

    @Override
    public void onNextPageStart(String nextPageName) {
        // Unlike the other hooks, this one does not check the page name; it starts timing the
        // named next page.
        PerformanceTracker.getInstance().onCorePageStart(nextPageName);
    }

    @Override
    public void onPageReady() {
        // Each of these hooks forwards one stage (ready, network, cache, render, finished) to
        // PerformanceTracker under this page's name, but only when that name is not empty.
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheStart(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRenderStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
        }
    }

    @Override
    public void onRenderFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
        }
    }

    @Override
    public void onPageLoadFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
        }
    }

    /**
     * Shared by the system permission request and the settings-screen return, so both
     * onRequestPermissionsResult and onActivityResult test it.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    /**
     * Returns false with no other effect when the activity is unavailable; otherwise returns true,
     * meaning the check ran, not that access was granted. Example: CAMERA granted and LOCATION
     * missing gives [LOCATION], which goes to the rationale dialog or, if no rationale applies,
     * straight to the system request. If everything is granted, onSucceed is called right away.
     */
    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
        if (isActivityAvaiable()) {
            mPermissionListener = listener;
            ArrayList<String> unPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    unPermissionList.add(permission);
                }
            }

            // With no permissions passed, the empty array takes this branch rather than the
            // onSucceed branch.
            if (permissions.length == 0 || !unPermissionList.isEmpty()) {
                String[] deniedPermissions = unPermissionList.toArray(new String[unPermissionList.size()]);
                if (!showPermissionRationaleDialog(deniedPermissions)) {
                    requestPermissions(deniedPermissions, REQUEST_CODE_ASK_PERMISSIONS);
                }
            } else {
                listener.onSucceed(permissions);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions
            , @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!isActivityAvaiable()) {
            return;
        }

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // The snackbar is shown first, for any permission still not granted, before the
            // listener is told.
            showPermissionDeniedSnackBar(permissions);

            if (mPermissionListener != null) {
                // An interrupted request answers empty arrays: a refusal, not a grant.
                boolean isAllSuccess = grantResults.length > 0;
                boolean isAllNotAskAgain = grantResults.length > 0;

                // Scans results in order. Any denial clears isAllSuccess. The first denial whose
                // rationale would still be shown clears isAllNotAskAgain and stops the scan.
                // Example: CAMERA denied with no rationale, MIC granted gives onNotAskAgain;
                // CAMERA denied with a rationale gives onFailed.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllSuccess = false;
                        if (shouldShowRequestPermissionRationale(permissions[i])) {
                            isAllNotAskAgain = false;
                            break;
                        }
                    }
                }

                if (isAllSuccess) {
                    mPermissionListener.onSucceed(permissions);
                } else {
                    if (isAllNotAskAgain) {
                        mPermissionListener.onNotAskAgain(permissions);
                    } else {
                        mPermissionListener.onFailed(permissions);
                    }
                }
            }
        }
    }

    /**
     * Checks each permission again and shows the snackbar only if at least one is still not
     * granted. Its action stores the permissions and opens this package's app-details settings
     * with request code 124, so onActivityResult can check them on return.
     */
    public void showPermissionDeniedSnackBar(String... permissions) {
        if (isActivityAvaiable() && getView() != null) {
            StringBuilder permissionDenied = new StringBuilder();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied.append(permission).append("\n");
                }
            }
            if (!TextUtils.isEmpty(permissionDenied.toString())) {
                final Snackbar snackbar = Snackbar.make(getView(), getString(R.string.permission_denied_content), Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(getResources().getColor(R.color.orange));
                snackbar.show();
                snackbar.setAction(getString(R.string.permission_enable_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentParentBase.this.mPermissionActivityResult = permissions;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                        snackbar.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Lists the display names of permissions that are not granted and for which the system still
     * offers a rationale, joined with ", ", in place of the placeholder. Returns true once the
     * dialog is built, telling checkPermission not to request directly; false means no rationale
     * applies. Continue requests all passed permissions; Not now or cancel shows the snackbar and
     * reports onFailed.
     */
    public boolean showPermissionRationaleDialog(final String... permissions) {
        if (isActivityAvaiable()) {
            StringBuilder permissionDenied = new StringBuilder();
            // Placeholder token inside R.string.permission_rationale_content that the joined names
            // replace.
            String needPermission = "{{permission}}";
            for (String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (!TextUtils.isEmpty(permissionDenied)) {
                            permissionDenied.append(", ");
                        }
                        permissionDenied.append(PermissionHelper.getPermissionDisplayName(getActivity(), permission));
                    }
                }
            }
            if (!TextUtils.isEmpty(permissionDenied)) {
                String permissionD = getString(R.string.permission_rationale_content).replace(needPermission, permissionDenied);
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setCustomTitle(getString(R.string.permissions_dialog_title));
                dialogConfirm.setTextContent(permissionD);
                dialogConfirm.setConfirmLabel(getString(R.string.common_continue));
                dialogConfirm.setCancelLabel(getString(R.string.common_not_now));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                            break;
                            case DialogInterface.BUTTON_NEGATIVE: {
                                showPermissionDeniedSnackBar(permissions);
                                if (mPermissionListener != null) {
                                    mPermissionListener.onFailed(permissions);
                                }
                            }
                            break;
                        }
                    }
                });
                dialogConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        showPermissionDeniedSnackBar(permissions);
                        if (mPermissionListener != null) {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                });
                if (isActivityAvaiable()) {
                    dialogConfirm.show();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the snackbar view's direct children for the last TextView that is not a Button (Button
     * extends TextView) and limits it to three lines. Empty messages, a missing view or a dead
     * activity show nothing.
     */
    public void showSnackBar(@NonNull String message, int duration) {
        if (isActivityAvaiable() && getView() != null && !TextUtils.isEmpty(message)) {
            Snackbar snackbar = Snackbar.make(getView(), message, duration);
            ViewGroup group = (ViewGroup) snackbar.getView();
            TextView textView = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = group.getChildAt(i);
                if (childView instanceof TextView && !(childView instanceof Button)) {
                    textView = (TextView) childView;
                }
            }
            if (textView != null) {
                textView.setMaxLines(3);
            }
            snackbar.show();
        }
    }

    /**
     * Acts only on return from the settings screen opened by the snackbar. It checks each stored
     * permission again, reports onSucceed only if all are granted and onFailed otherwise, then
     * clears the stored list so a later result with the same code does not fire again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (mPermissionListener != null && mPermissionActivityResult != null) {
                boolean isAllSuccess = true;
                for (String per : mPermissionActivityResult) {
                    if (ContextCompat.checkSelfPermission(getActivity(), per) != PackageManager.PERMISSION_GRANTED) {
                        isAllSuccess = false;
                        break;
                    }
                }
                if (isAllSuccess) {
                    mPermissionListener.onSucceed(mPermissionActivityResult);
                } else {
                    mPermissionListener.onFailed(mPermissionActivityResult);
                }
                mPermissionActivityResult = null;
            }
        }
    }

    /**
     * Shown at most once per fragment class, keyed by "user_guide_" plus the simple class name.
     * The flag is written before the first image loads, so an interrupted guide does not come
     * back. Portrait is locked while the guide runs. Each tap loads the next file; e.g. with 3
     * files, taps 1 and 2 show files 2 and 3, and tap 3 restores the orientation, recycles the
     * loader's bitmaps, evicts their keys from MemoryCache and removes the image view.
     */
    protected void displayGuide(final String... filename) {
        if (filename == null || filename.length == 0) {
            return;
        }

        if (isActivityAvaiable()) {
            // This local hides the isShown field; it holds only whether the guide was already
            // seen.
            final boolean isShown = AppCacheSharedPreferences.getCacheBoolean(getActivity()
                    , "user_guide_" + this.getClass().getSimpleName(), false);
            if (!isShown) {
                // A one-element array, so the click listener can change the current index while
                // the variable stays final.
                final Integer[] index = {0};
                final int defaultOrientation = getActivity().getRequestedOrientation();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                AppCacheSharedPreferences.putCacheBoolean(getActivity()
                        , "user_guide_" + this.getClass().getSimpleName(), true);

                ImageView imageView = new ImageView(getActivity());
                imageView.setId(R.id.id_image_guide);
                final LinearLayout linearLayout = (LinearLayout)
                        ViewUtil.createAnimLayout(getActivity());
                linearLayout.addView(imageView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                ScrawlerManager.loadBitmap(filename[index[0]], new GuideAssetImageLoader(imageView));

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                final GuideAssetImageLoader loader = new GuideAssetImageLoader(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isActivityAvaiable()) {
                            if (index[0] < filename.length - 1) {
                                index[0]++;
                                ScrawlerManager.loadBitmap(filename[index[0]], loader);
                            } else {
                                getActivity().setRequestedOrientation(defaultOrientation);
                                view.setVisibility(View.GONE);
                                if (loader != null) {
                                    if (loader.mHashMap != null) {
                                        Iterator<Map.Entry<String, Bitmap>> hashMapIterator = loader.mHashMap.entrySet().iterator();
                                        while (hashMapIterator.hasNext()) {
                                            Map.Entry<String, Bitmap> value = hashMapIterator.next();
                                            Bitmap bitmap = value.getValue();
                                            if (bitmap != null) {
                                                bitmap.recycle();
                                            }
                                            if (!TextUtils.isEmpty(value.getKey())) {
                                                MemoryCache.getInstance().remove(value.getKey());
                                            }
                                        }
                                        loader.mHashMap.clear();
                                    }
                                    linearLayout.removeView(view);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives fetched guide bitmaps, shows each in the image view and keeps it by URL so the last
     * tap can recycle it and evict it from MemoryCache. Results that arrive after the activity is
     * gone or finishing are ignored.
     */
    private class GuideAssetImageLoader implements IImageLoader.FetchedListener {

        private ImageView mImageView;

        private HashMap<String, Bitmap> mHashMap;

        public GuideAssetImageLoader(ImageView imageView) {
            mImageView = imageView;
            mHashMap = new HashMap<>();
        }

        @Override
        public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mHashMap == null) {
                mHashMap = new HashMap<>();
            }
            // Keyed by URL, so a repeated URL replaces the earlier entry and only the latest
            // bitmap for it is kept.
            mHashMap.put(basicImageLoaderParams.getUrl(), bitmap);

            if (mImageView != null) {
                mImageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String s, Throwable throwable) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
        }
    }
}
