/*
 * Hosts a hybrid web page in an activity that combines a toolbar, a pull-to-refresh HybridView and
 * the page's WebView, and carries out the title-bar, share, tab and navigation requests the page
 * sends through the JS bridge. initBodyControl builds the view through createHybridView, reads the
 * intent in initParamsFromIntent, extends the user agent, then calls loadUrl, which appends extra
 * query parameters before loading. Back presses pass through onBackClickedAction, which weighs
 * page history, a JS back callback, the auto-login page and a title stack fed by onReceivedTitle
 * before it leaves through onReallyBackPressed. Every lifecycle event is also reported to the
 * HybridFacade singleton, and page tracking builds its PageTrackInfo lazily.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.model.HybridTabInfo;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliHybridCallback;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.view.HybridErrorView;
import android.alibaba.support.hybird.view.HybridNaviBar;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHybridCommon extends ActivityParentSecondary implements HybridCommon, HybridWebViewClient.OnWebViewLoadListener, AliHybridCallback, HybridView.UrlFilter, HybridView.ViewFactory, HybridWebView.OnElementLongClickListener {

    /**
     * The only value is the "from" extra that loadUrl compares against to mark the page as opened
     * from a push.
     */
    public static interface FromType {
        String PUSH = "push";
    }

    private boolean isFromPush = false;
    private HybridTitleBar titleBar;
    protected String url;
    protected HybridWebView webView;
    protected HybridView hybridView;
    private boolean isCloseVisiable;
    private String mTitle;
    /**
     * Holds page titles in the order onReceivedTitle reports them; onBackClickedAction pops the
     * top entry and shows the one beneath it.
     */
    public Stack<String> mTitleStack;
    private PageTrackInfo mPageTrackInfo;
    private String mFromAction;
    protected TextView mButtonOpt1,mButtonClose;
    protected ImageView mButtonOpt2;
    private boolean mEnableWindowAnimation = true;
    private boolean mDisableExtParam = false;
    private String mPushFlag;
    protected int mMenuFlag;
    private boolean isBackFinish = false;
    private boolean isHideProgress = true;
    private boolean isNoNeedFilter = false;
    private boolean isAutoLogin = false;
    private String mReturnUrl;
    private View loadingView;
    private View errorView;

    private boolean mIsFreeLoginRequestSuccess;
    private boolean mIsFreeLoginRequesting;

    /**
     * Static, so it would be shared by every instance of this activity.
     */
    private static String[] sArrayWhiteUrl = null;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected boolean isDisplaySwipe = true;

    protected ProgressBar mProgressBar;

    /**
     * Created on the thread that builds the activity, which is normally the main thread, so
     * mRunnable runs where it may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Posted with a delay once loading is nearly done, so the refresh spinner stops about a second
     * after the page reaches 90 percent.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * Created only when the page first asks for a file chooser; onActivityResult forwards results
     * to it afterwards.
     */
    private WebViewFileChooserDelegate mWebViewFileChooserDelegate;
    protected byte[] postData;
    private String uaInfo;

    /**
     * Format for running a page function with no arguments; a callback named "onShare" becomes
     * "javascript:onShare()".
     */
    private static final String JS_CALLBACk = "javascript:%s()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridFacade.getInstance().onActivityCreated(this, savedInstanceState);
        AliCommHybridPlugin.setAliCallback(this);
        // mFromAction must be non-null here; initParamsFromIntent always sets it, to an empty
        // string when no page name is known.
        if (isNeedFlipAnimation()){
            if(mFromAction.equals("plug_in")){
                overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);
            }else{
                overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            }
        }

        // Turning animation off is applied after the slide transition, so a zero transition
        // replaces it.
        if (!mEnableWindowAnimation){
            overridePendingTransition(0, 0);
        }

        setActivityNavTitle(mTitle);
        // Created after the title is set, so titles reported before this point never enter the
        // stack.
        mTitleStack = new Stack<String>();
    }

    @Override
    protected int  getToolbarLayout() {
        return R.layout.toolbar_hybrid;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    protected boolean isNeedFlipAnimation() {
        return mEnableWindowAnimation;
    }

    /**
     * Copies the launch extras into fields. A failure partway leaves the remaining fields at their
     * defaults rather than aborting, and an empty URL is then replaced by the facade's default
     * URL.
     */
    protected Intent initParamsFromIntent(){
        Intent intent = getIntent();
        try {
            url = intent.getStringExtra("_extra_url");
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }
            mTitle = intent.getStringExtra("title");
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "";
            }
            setActivityNavTitle(mTitle);
            mEnableWindowAnimation = intent.getBooleanExtra("_extra_enable_animation",true);
            mDisableExtParam = intent.getBooleanExtra("_extra_disable_ext_params",false);
            mPushFlag = intent.getStringExtra("from");
            mMenuFlag = intent.getIntExtra("_extra_menu_flag", 0);
            final Bundle extras = intent.getExtras();
            if ( extras != null ) {
                // The class loader has to be set before getSerializableExtra so the Bundle can
                // rebuild the PageTrackInfo object.
                extras.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) intent.getSerializableExtra("_extra_page_info");
            }
            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            if (mFromAction == null) {
                mFromAction = "";
            }
            uaInfo = intent.getStringExtra("_extra_ua_info");
            postData = intent.getByteArrayExtra("_extra_data");
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            url = HybridFacade.getInstance().getDefaultUrl();
        }
        // Read outside the try, so these two flags are taken even when reading the extras above
        // failed.
        if(intent != null){
            isNoNeedFilter = intent.getBooleanExtra("_extra_no_need_filter",false);
            isAutoLogin = intent.getBooleanExtra("_extra_login_auto",false);
        }
        return intent;
    }

    @Override
    public int getMenuDisplayFlag() {
        return mMenuFlag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HybridFacade.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onScreenRotateAfter(int currentOrientation) {
        super.onScreenRotateAfter(currentOrientation);
        if (!isMaterialDesign()) {
        }
    }

    /**
     * Applies a title-bar description from the page as JSON. It returns true whenever a
     * HybridTitleBar is available after parsing; a hidden navigation bar skips all button setup.
     */
    @Override
    public boolean setTitleBar(String titleJson) {
        boolean isSetTitleSuccess = false;
        if (titleJson != null) {
            try {
                titleBar = JsonMapper.json2pojo(titleJson, HybridTitleBar.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (titleBar != null) {
                isSetTitleSuccess = true;
                if (!titleBar.navigationBarVisiable) {
                    mToolbar.setVisibility(View.GONE);
                } else {
                    mToolbar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(titleBar.titleText)) {
                        mTitle = titleBar.titleText;
                        setActivityNavTitle(titleBar.titleText);
                    }
                    // Only a right button makes the close button show, and only after a back
                    // navigation has already set isCloseVisiable.
                    if (titleBar.rightButtonJson != null) {
                        if (isCloseVisiable) {
                            mButtonClose.setVisibility(View.VISIBLE);
                        }

                        // An icon is fetched off the main thread and then drawn as the button
                        // background, with the text cleared; without an icon the text is shown and
                        // any earlier background removed.
                        if(titleBar.rightButtonJson.buttonIcon != null) {
                            new AsyncTask<String, String, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(String... params) {
                                    return ScrawlerManager.loadBitmap(params[0],10);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    super.onPostExecute(bitmap);
                                    mButtonOpt1.setText("");
                                    ViewCompat.setBackground(mButtonOpt1,new BitmapDrawable(getResources(),bitmap));
                                    mButtonOpt1.setVisibility(View.VISIBLE);
                                }
                            }.execute(2, titleBar.rightButtonJson.buttonIcon);
                        }else {
                            mButtonOpt1.setText(titleBar.rightButtonJson.buttonText);
                            mButtonOpt1.setVisibility(View.VISIBLE);
                            mButtonOpt1.setBackgroundResource(0);
                        }
                    } else {
                        mButtonOpt1.setVisibility(View.GONE);
                        mButtonOpt1.setBackgroundResource(0);
                    }
                }
            }
        }
        return isSetTitleSuccess;
    }

    @Override
    public void onSetPullRefreshEnabled(boolean enable) {
        hybridView.setRefreshable(enable);
    }

    /**
     * Returns true when the share button is hidden on purpose through "visible": false, and false
     * when the JSON cannot be parsed or holds no share content.
     */
    @Override
    public boolean setShareButtonOnTitleBar(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean visible = jsonObject.optBoolean("visible");
            if(!visible) {
                mButtonOpt2.setVisibility(View.GONE);
                return true;
            }
            final ShareContent content = ShareContent.restoreFromJson(json);
            if(content == null) {
                mButtonOpt2.setVisibility(View.GONE);
                return false;
            }
            mButtonOpt2.setVisibility(View.VISIBLE);
            mButtonOpt2.setImageResource(R.drawable.ic_share);
            // The click captures this particular content, so a later call replaces the listener
            // along with its content.
            mButtonOpt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
                    if(aliPlugin != null) {
                        aliPlugin.doShare(ActivityHybridCommon.this, content);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The plugin callback is removed first so plugin calls stop reaching this activity while its
     * views are destroyed; the fields are cleared only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        AliCommHybridPlugin.removeAliCallback(this);
        hybridView.destroy();
        HybridFacade.getInstance().onActivityDestroyed(this);
        webView.destroy();
        super.onDestroy();
        webView = null;
        hybridView = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        HybridFacade.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HybridFacade.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HybridFacade.getInstance().onActivityResumed(this);
        // Pages whose URL contained "withtrack=h5" at load time are left out of native page
        // tracking here and in onPause.
        if (!h5TrackPageInfo){
            BusinessTrackInterface.getInstance().onResumeAct(this,getTrackPageInfo(),null);
        }
    }

    /**
     * Each key is added only when its value is non-empty, so the map may be empty.
     */
    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap trackMap = new TrackMap();
        if (!TextUtils.isEmpty(url)) {
            trackMap.put("url", url);
        }
        String activityId = getActivityId();
        if (!TextUtils.isEmpty(getActivityId())) {
            trackMap.put("activity_id", activityId);
        }
        return trackMap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        HybridFacade.getInstance().onActivityPaused(this);
        if (!h5TrackPageInfo){
            BusinessTrackInterface.getInstance().onPauseAct(this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            hybridView.loadUrl(url);
        }
    }

    @Override
    public TrackPageInfo getTrackPageInfo() {
        return getPageInfo();
    }

    /**
     * Loads through superBaseWebViewLoad on the inner web view rather than through
     * HybridView.loadUrl, and silently does nothing when either view is missing.
     */
    @Override
    public void loadBaseWebUrl(String url) {
        if (!TextUtils.isEmpty(url)){
            if (hybridView != null){
                if (hybridView.getWebView() != null){
                    hybridView.getWebView().superBaseWebViewLoad(url);
                }
            }
        }
    }

    private boolean h5TrackPageInfo;

    public void loadUrl(String pushFlag) {
        String newUrl = url;
        if (newUrl != null) {
            // Checked on the URL as it came in, before the extra parameters are appended.
            h5TrackPageInfo = newUrl.contains("withtrack=h5");
            if (!mDisableExtParam) {
                if (newUrl.contains("?")) {
                    url = newUrl + "&" + buildExtendParams();
                } else {
                    url = newUrl + "?" + buildExtendParams();
                }
            }
            // A non-empty flag other than "push" leaves isFromPush at its previous value.
            if (TextUtils.isEmpty(pushFlag)) {
                isFromPush = false;
            } else {
                if (pushFlag.equals(FromType.PUSH)) {
                    isFromPush = true;
                }
            }

            hybridView.loadUrl(url, postData);
        }
    }

    /**
     * Always yields the same fixed parameter string; subclasses may override it to change what
     * loadUrl appends.
     */
    protected String buildExtendParams() {
        StringBuilder extendParams = new StringBuilder();
        extendParams.append("ttid=windvane");
        extendParams.append("@android_8.0.0");
        return extendParams.toString();
    }

    /**
     * Rebuilds the whole body from the new intent, including a new HybridView, so isFromPush below
     * already reflects the new intent's "from" extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initBodyControl();
        if (isFromPush) {
            TrackMap map = new TrackMap();
            map.put("ut5", "market_push_view");
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "market_push_view", map);
        }
    }

    protected int getLayoutHeader() {
        return R.layout.view_action_bar_hybrid;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_hybrid_md;
    }

    /**
     * Order matters: createHybridView assigns the webView field, which the user agent steps use;
     * the intent is read after the views are attached; loading comes last so it uses the final
     * user agent and URL.
     */
    @Override
    protected void initBodyControl() {
        hybridView = createHybridView();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout contentViewLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_hybrid_common, null);

        mSwipeRefreshLayout = hybridView.getSwipeRefreshLayout();
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        contentViewLayout.addView(hybridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (isMaterialDesign()) {
            addOurContentView(contentViewLayout);
        } else {
            setContentView(contentViewLayout);
        }

        initParamsFromIntent();

        // Text from "_extra_ua_info" is appended directly to the existing user agent with no
        // separator added.
        if (!TextUtils.isEmpty(uaInfo)) {
            String ua = webView.getSettings().getUserAgentString();
            ua = ua + uaInfo;
            webView.getSettings().setUserAgentString(ua);
        }

        OceanContext oceanContext = OceanSdk.getOceanContext();
        // Appends " HavanaSession" when the Ocean SDK context enables Havana sessions.
        if ( oceanContext != null && oceanContext.enableHavanaSession ){
            String ua = webView.getSettings().getUserAgentString();
            ua = ua + " HavanaSession";
            webView.getSettings().setUserAgentString(ua);
        }

        loadUrl(mPushFlag);
    }

    @Override
    protected int getLayoutContent() {
        return  super.getLayoutContent();
    }

    /**
     * Wires the toolbar navigation icon to the same back handling as the hardware back key, and
     * the right text button and close button to their actions.
     */
    @Override
    protected void initHeadControl() {
        super.initHeadControl();

        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClickedAction();
                }
            });
        }

        mButtonOpt1 = (TextView) findViewById(R.id.id_button1_ctrl_header_action_bar);
        mButtonOpt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener();
            }
        });

        mButtonOpt2 = (ImageView) findViewById(R.id.id_button2_ctrl_header_action_bar);
        mButtonClose = (TextView) findViewById(R.id.id_button_close_ctrl_header_action_bar);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClickedAction();
            }
        });

    }

    /**
     * The close button ignores page history and leaves the activity at once.
     */
    protected void onCloseClickedAction() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonClose", null);
        onReallyBackPressed();
    }

    /**
     * Decides what a back press does. The title stack is popped first, then one path is taken:
     * finish outright when isBackFinish is set; finish when auto-login is on, the free-login
     * service is off and the current page is history entry 1; otherwise let a page JS callback
     * consume it, go back in the web view, or finish when there is no history. Example: titles [A,
     * B] become [A], the web view goes back, and A is shown again.
     */
    protected void onBackClickedAction() {
        if (mTitleStack != null && mTitleStack.size() > 0) {
            mTitleStack.pop();
        }

        if (isBackFinish){
            ActivityHybridCommon.this.onReallyBackPressed();
        }else {
            if (!HybridInterface.getInstance().isFreeLoginServiceEnable() && isAutoLogin) {
                try {
                    WebBackForwardList mWebBackForwardList = hybridView.getWebView().copyBackForwardList();
                    // Index 1 means only the first history entry lies behind the current page, so
                    // the activity closes instead of returning to it.
                    if (mWebBackForwardList != null && mWebBackForwardList.getCurrentIndex() == 1) {
                        this.onReallyBackPressed();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!this.interceptBackAction()) {
                if (hybridView.getWebView().canGoBack()) {
                    if (titleBar != null && titleBar.leftButtonType == 1) {
                        ActivityHybridCommon.this.onReallyBackPressed();
                    }
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonBack", null);
                    hybridView.getWebView().goBack();
                    // After the first in-page back step the close button is shown so the user can
                    // still leave in one tap.
                    if (!isCloseVisiable) {
                        isCloseVisiable = true;
                        mButtonClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    ActivityHybridCommon.this.onReallyBackPressed();
                }
            }
            // Skipped once the activity is destroyed, so no title is set on a finished screen.
            if (!isDestroyed()) {
                Stack<String> titles =  this.mTitleStack;
                // A blank title pushed as " " is not empty, so it can be restored as the visible
                // title.
                if(titles != null && !titles.isEmpty() && !TextUtils.isEmpty(titles.peek())){
                    this.setActivityNavTitle(titles.peek());
                }
            }
        }
    }

    /**
     * Configures HybridView with its error view and JS bridge and pull-to-refresh on, and its
     * loading and navigation views off, then registers this activity as URL filter, view factory,
     * load listener and long-click listener.
     */
    protected HybridView createHybridView() {
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);
        HybridView hybridView = new HybridView(this, params, this);
        hybridView.setUrlFilter(this);

        webView = hybridView.getWebView();
        webView.setOnWebViewLoadListener(this);
        webView.setOnElementLongClickListener(this);
        // The chrome client forwards load progress to onLoadPageProgressChanged and feeds titles
        // into mTitleStack.
        webView.setWebChromeClient(new HybridWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                ActivityHybridCommon.this.onLoadPageProgressChanged(webView, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // These two placeholder titles are replaced with a single space so the toolbar
                    // shows blank while the entry is still pushed onto the stack.
                    if (title.equals("Auto Login")) {
                        title = " ";
                    } else if (title.equals("Loading...")) {
                        title = " ";
                    }
                    ActivityHybridCommon.this.setActivityNavTitle(title);
                    if (mTitleStack != null) {
                        mTitleStack.push(title);
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                getWebViewFileChooserDelegate().openFileChooser(uploadMsg, acceptType, capture);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return getWebViewFileChooserDelegate().onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // The delegate is stored in the activity field rather than in the client so that
            // onActivityResult can pass chooser results to it.
            private WebViewFileChooserDelegate getWebViewFileChooserDelegate() {
                if (mWebViewFileChooserDelegate == null) {
                    mWebViewFileChooserDelegate = new WebViewFileChooserDelegate(new WebViewFileChooserDelegate.FileChooserContext() {
                        @Override
                        public Context getContext() {
                            return ActivityHybridCommon.this;
                        }

                        @Override
                        public void startActivityForResult(Intent intent, int requestCode) {
                            ActivityHybridCommon.this.startActivityForResult(intent, requestCode);
                        }
                    });
                }
                return mWebViewFileChooserDelegate;
            }
        });
        return hybridView;
    }

    @Override
    public void doCustomAction(String action) {

    }

    /**
     * Applies tab-bar settings from the page. Unparsable input falls back to a new HybridTabInfo,
     * and the method always returns true while also hiding the progress bar and enabling the
     * refresh spinner.
     */
    @Override
    public boolean setTabbarInfo(String json) {
        HybridTabInfo hybridTabInfo = null;
        try {
            hybridTabInfo = JsonMapper.json2pojo(json, HybridTabInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hybridTabInfo == null) {
            hybridTabInfo = new HybridTabInfo();
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        if (appBarLayout != null) {
            // Elevation can only be set from Lollipop onwards, so the shadow setting has no effect
            // on older devices.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (hybridTabInfo.isDisplayAppbarShadow) {
                    appBarLayout.setElevation(getResources().getDimension(R.dimen.dimen_standard_s1));
                } else {
                    appBarLayout.setElevation(0);
                }
            }
        }
        setHideProgress(true);
        setDisplaySwipeRefreshLayout(true);
        if (mSwipeRefreshLayout != null) {
            // The spinner's start and end offsets are tabBarHeight minus 40 dp, and 24 dp more
            // than that, in pixels. For example a height of 88 at density 2 gives 96 px and 224
            // px.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Place the refresh indicator relative to the tab bar height (in dp)
            mSwipeRefreshLayout.setProgressViewOffset(false, (int) ((hybridTabInfo.tabBarHeight - 40) * dm.density), (int) ((hybridTabInfo.tabBarHeight - 40 + 64) * dm.density));
        }
        return true;
    }


    @Override
    public void setPageCallbackId(String callbackId) {

    }

    /**
     * Returns true when the title bar names a left-button JS callback; that function is run in the
     * page and the native back step is skipped.
     */
    protected boolean interceptBackAction() {
        boolean isConsumeBackPressed = false;
        if (titleBar != null) {
            if(titleBar.leftButtonJson != null && !TextUtils.isEmpty(titleBar.leftButtonJson.jsCallback)) {
                hybridView.loadUrl(String.format(JS_CALLBACk, titleBar.leftButtonJson.jsCallback));
                isConsumeBackPressed = true;
            }
        }
        return isConsumeBackPressed;
    }

    /**
     * With the progress bar visible, progress 0 or less shows it at 0, progress 1 to 89 shows that
     * value, and 90 or more hides it. Once the refresh spinner is enabled, progress below 90 shows
     * it spinning and 90 or more schedules its stop a second later; when it is disabled, the
     * spinner is switched off along with pull-to-refresh.
     */
    protected void onLoadPageProgressChanged(WebView webView, int progress) {
        if (mProgressBar != null) {
            if (isHideProgress) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (progress <= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(0);
                } else if (progress >= 90) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }
            }
            if (isDisplaySwipe) {
                if (progress >= 90) {
                    // Any stop already scheduled is removed first, so repeated reports above 90
                    // leave a single pending stop.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 1000);
                } else {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);

            }
        }
    }

    protected void hideBackButton() {
    }

    /**
     * Without a jump URL the right button runs its JS callback in the page. With one, type 1 opens
     * it through an external VIEW intent and ignores a missing handler, type 2 tracks the click
     * and loads it in this web view, and any other type does nothing.
     */
    protected void clickListener() {
        if (titleBar != null) {
            if (titleBar.rightButtonJson != null) {
                if (TextUtils.isEmpty(titleBar.rightButtonJson.jumpUrl)) {
                    hybridView.loadUrl(String.format(JS_CALLBACk, titleBar.rightButtonJson.jsCallback));
                } else {
                    if (titleBar.rightButtonJson.buttonType == 1) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + titleBar.rightButtonJson.jumpUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else if (titleBar.rightButtonJson.buttonType == 2) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonMore", null);
                        hybridView.loadUrl(titleBar.rightButtonJson.jumpUrl, null);
                    }
                }

            }
        }
    }

    /**
     * All back presses go through the page-aware logic instead of finishing straight away.
     */
    @Override
    public void onBackPressed() {
        onBackClickedAction();
    }

    /**
     * Finishes the screen for real. If the parent's back handling throws, finishActivity is used
     * instead, and the closing animation depends on whether the page name is "plug_in".
     */
    public void onReallyBackPressed() {
        HybridFacade.getInstance().onActivityBackAction(this, mFromAction);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finishActivity();
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "back", null);

        if (mFromAction.equals("plug_in")) {
            overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
        } else {
            overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
        }

    }

    /**
     * The result reaches the facade, the web view and then the file chooser delegate, each of
     * which may act on its own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HybridFacade.getInstance().onActivityResult(this, requestCode, resultCode, data);
        hybridView.getWebView().onActivityResult(requestCode, resultCode, data);
        if (mWebViewFileChooserDelegate != null) {
            mWebViewFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built once on first use. An instance from the intent or from restorePageTracker takes
     * priority, then the fixed push page, then the page name, then "hybrid_common".
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (isFromPush) {
                mPageTrackInfo = new PageTrackInfo("PushH5", "C07_01");
            } else if (!TextUtils.isEmpty(mFromAction)) {
                mPageTrackInfo = new PageTrackInfo(mFromAction);
            } else {
                mPageTrackInfo = new PageTrackInfo("hybrid_common");
            }
        }
        return mPageTrackInfo;
    }

    /**
     * Replaces the cached tracking info whenever the value is non-empty; values containing
     * "refer=h5_activity" also get the "C08" code.
     */
    @Override
    public void restorePageTracker(String recordParam) {
        if (!TextUtils.isEmpty(recordParam)) {
            if (recordParam.contains("refer=h5_activity")) {
                mPageTrackInfo = new PageTrackInfo(recordParam, "C08");
            } else {
                mPageTrackInfo = new PageTrackInfo(recordParam);
            }
        }
    }

    public void onWebViewLongClicked(HybridWebView webView, WebView.HitTestResult hitTestResult) {
        HybridFacade.getInstance().onHybridViewLongClicked(this, webView, hitTestResult);
    }

    /**
     * Returns true for every URL when the intent set "_extra_no_need_filter"; otherwise the answer
     * comes from the global URL whitelist.
     */
    @Override
    public boolean doFilter(String  url) {

        if (isNoNeedFilter){
            return true;
        }

        GlobalConfig globalConfig = GlobalConfig.getInstance();
        return globalConfig.isUrlInWhiteList(url);
    }

    @Override
    public String getDefaultUrl() {
        return HybridFacade.getInstance().getDefaultUrl();
    }

    @Override
    public void onElementLongClick(HybridWebView webView, WebView.HitTestResult hitTestResult) {
        onWebViewLongClicked(webView, hitTestResult);
    }

    /**
     * Builds the loading view once, with an orange spinner centred in a FrameLayout, and returns
     * that same instance on every later call.
     */
    @Override
    public synchronized View createLoadingView(HybridWebView webView) {
        if (loadingView == null) {
            View v = getLayoutInflater().inflate(R.layout.view_data_loading, null);
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.id_progress_dialog_loading);
            progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
            FrameLayout layout = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            layout.addView(v, params);
            loadingView = layout;
        }
        return loadingView;
    }

    @Override
    public synchronized View createErrorView(HybridWebView webView) {
        if (errorView == null) {
            errorView = new HybridErrorView(this);
        }
        return errorView;
    }

    /**
     * Returning null matches createHybridView turning the navigation view off.
     */
    @Override
    public synchronized HybridNaviBar createNaviBar(HybridWebView webView) {
        return null;
    }

    @Override
    public boolean isParentPageAnalyticsWork() {
        return false;
    }

    /**
     * Resets the tab settings from null input on every intercepted navigation. When free login is
     * enabled, a token exists and the URL is a login URL, it then starts the free-login flow with
     * the URL returned by onInterceptMSiteLoginUrl.
     */
    @Override
    public void onOverrideUrlLoading(String  url) {
        setTabbarInfo(null);
        try {
            if (HybridInterface.getInstance().isFreeLoginServiceEnable() && FreeLoginService.isHaveLoginToken() && FreeLoginService.isLoginUrl(url)) {
                freeLoginService(FreeLoginService.onInterceptMSiteLoginUrl(url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two flags allow only one request at a time, and no new request after one has succeeded
     * in this activity.
     */
    private void freeLoginService(String targetUrl) {
        if ( !mIsFreeLoginRequesting && !mIsFreeLoginRequestSuccess ) {
            mIsFreeLoginRequesting = true;
            HybridInterface.getInstance().refreshFreeLoginInfo(this,targetUrl,new FreeLoginCallback() {
                @Override
                public void showLoadingDialog() {
                    if (!isFinishing()) {
                        showDialogLoading();
                    }
                }

                @Override
                public void dismissLoadingDialog() {
                    if (!isFinishing()) {
                        dismissDialogLoading();
                    }
                }

                @Override
                public boolean onInterceptCookieInfo(FreeLoginCookieInfo freeLoginCookieInfo) {
                    return false;
                }

                // Clears history before loading the target, so back navigation no longer returns
                // to pages loaded before the login.
                public void onWriteCookieSuccess() {
                    if (webView != null) {
                        webView.clearHistory();
                        webView.loadUrl(targetUrl);
                    }
                    mIsFreeLoginRequestSuccess = true;
                    MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",new TrackMap("result","success").addMap("type","after"));
                    mIsFreeLoginRequesting = false;
                }

                @Override
                public void onWriteCookieFailed(Exception e) {
                    mIsFreeLoginRequesting = false;
                    if (e == null) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",new TrackMap("result","after").addMap("type","before"));
                    } else {
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",new TrackMap("result", "after").addMap("type", 
                        		"before").addMap("errMsg",e.toString()));
                    }
                }

                @Override
                public void onWriteCookieFinish() {
                    mIsFreeLoginRequesting = false;
                }
            });
        }
    }

    /**
     * Changes only the text; visibility and background stay as setTitleBar left them.
     */
    public void setBarTextRight(String text) {
        if (mButtonOpt1 != null) {
            mButtonOpt1.setText(text);
        }
    }

    public HybridTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public HybridWebView getHybridWebView() {
        return webView;
    }

    /**
     * Does nothing until hybridView exists.
     */
    @Override
    public void setProhibitPull(boolean isProhibit)
    {
        if (hybridView != null)
            hybridView.setProhibitPull(isProhibit);
    }

    /**
     * Takes effect on the next progress report in onLoadPageProgressChanged.
     */
    @Override
    public void setHideProgress(boolean hideProgress) {
        this.isHideProgress = hideProgress;
    }

    @Override
    public void setDisplaySwipeRefreshLayout(boolean displaySwipeRefreshLayout) {
        this.isDisplaySwipe = displaySwipeRefreshLayout;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Always returns true and does not push the title onto mTitleStack.
     */
    @Override
    public boolean setTitle(String title) {
        setActivityNavTitle(title);
        return true;
    }

}
