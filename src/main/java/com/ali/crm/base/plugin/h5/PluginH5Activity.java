/*
 * Shows a plugin's H5 page in a hybrid web view, with a native title bar, pull-to-refresh, an
 * optional share button and right-hand buttons built from a list of items. onCreate puts the
 * plugin model and view params on the launching intent before the base class starts, then wires
 * the views and loads url. The isNeedRefresh flag starts true and is set again by a local
 * broadcast; onResume reloads while it is set and then clears it. Public setters change back
 * handling, disappear interception, title, bars and network listening. Native events reach the
 * page as javascript: URLs that call a global function only if the page defines it.
 */
package com.ali.crm.base.plugin.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.HybridBaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.UrlRouterActivity;
import com.ali.crm.base.constants.NetTypeEnum;
import com.ali.crm.base.network.NetworkChangedListener;
import com.ali.crm.base.network.NetworkChangedListenerManager;
import com.ali.crm.base.plugin.h5.datamodel.NaviButtonConfig;
import com.ali.crm.base.plugin.util.BaseRouter;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.base.util.UrlUtils;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ut.mini.UTAnalytics;

import java.util.List;

/**
 * Implements IPluginGetter by returning the pluginId read from the intent in onCreate.
 */
public class PluginH5Activity extends HybridBaseActivity implements View.OnClickListener, CRMBridgePermissionChecker.IPluginGetter {
    /**
     * Intent extra key: only the exact string "false" hides the title bar, and a missing or other
     * value shows it.
     */
    public static final String TITLE_BAR = "_titleBar";
    public static final String BOTTOM_BAR = "_bottomBar";
    /**
     * URL parameter key: the value "1" shows the share button.
     */
    public static final String SHARABLE = "_sharable";

    private static final String TAG = PluginH5Activity.class.getSimpleName();

    private TextView title;
    private TextView share;
    private Bundle bundle;
    private View titleBar;
    /**
     * Holds the first non-blank title; ChromeClient will not replace it once set, but
     * setActivityTitle will.
     */
    private String titleText = "";
    /**
     * When false, back closes the activity even if the web view has history.
     */
    private boolean webViewback = true;
    private boolean isNeedRefresh = true;
    /**
     * When true, back and pull-to-refresh only notify the page through _nativeWebViewWillDisappear
     * instead of acting natively.
     */
    private boolean disappearIntercept = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Remembers that network listening was requested, because onPause unregisters the listener and
     * onResume must register it again.
     */
    private boolean needH5NetworkChangedListener = false;
    private BroadcastReceiver receiver;
    private String pluginId;
    private ImageView closeBtn;
    private H5NetworkChangedListener alistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();

        ParamsParcelable params = new ParamsParcelable();
        params.setNavBarEnabled(false);
        intent.putExtra("PARAMS", params);

        pluginId = intent.getStringExtra("pluginId");
        PluginModel pluginModel = PluginManager.getPlugin(pluginId);
        // A missing plugin is only logged; the null model is still put on the intent.
        if (pluginModel == null) {
            Logger.e(TAG, "pluginModel and widgetModel are all null!");
        }
        intent.putExtra("PLUGINMODEL", pluginModel);

        // The theme is set before super.onCreate and setContentView so it applies to the views
        // they create.
        setTheme(ThemeUtils.getTheme());
        super.onCreate(savedInstanceState);
        mBaseActivityHelper.setSlidingMenu(true);
        mBaseActivityHelper.setSlidingButtomView(false);
        setContentView(R.layout.work_plugin_html5);
        findViewById(R.id.back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        share = (TextView) findViewById(R.id.share);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        titleBar = findViewById(R.id.toolbar);
        String showTitelBar = intent.getStringExtra(TITLE_BAR);
        if (Boolean.FALSE.toString().equals(showTitelBar)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        // 获取Url参数
        bundle = BaseRouter.getUrlParams(url);
        if (bundle != null && "1".equals(bundle.getString(SHARABLE))) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
        } else {
            share.setVisibility(View.GONE);
        }

        getPluginH5WebViewController().getWebview().setWebChromeClient(new ChromeClient(this));
        getPluginH5WebViewController().getWebview().setWebViewClient(new ProgressWVWebViewClient(this));
        // The chrome and web clients are replaced, so titles flow through ChromeClient below.
        getPluginH5WebViewController().mWebView.getWvUIModel().hideLoadingView();

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(mViewController);

        initView();

        // 加载url
        init();

        addReceiver();
    }

    private void initView() {
        // 初始化下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // 设置下拉刷新进度条主色调
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // 监听下拉刷新调用
            @Override
            public void onRefresh() {
                // With interception on, the page gets 'refreshIntercept' and decides what to do;
                // nothing reloads natively.
                if (disappearIntercept) {
                    mViewController.loadUrl("javascript:if(typeof(_nativeWebViewWillDisappear)!='undefined'){_nativeWebViewWillDisappear('refreshIntercept');}");
                } else {
                    mViewController.getWebview().reload();
                }

                // The spinner stops at once rather than when loading finishes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // 设置下拉刷新详细校验观察者
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Returning true blocks the swipe; it does so when either the child or the web
                // view has scrolled down at all, and a missing controller or web view lets the
                // swipe through.
                return mViewController != null && mViewController.getWebview() != null
                    && (child.getScrollY() > 0 || mViewController.getWebview().getScrollY() > 0);
            }
        });

        // 按下时若webview位于顶部，则向下滚动1像素
        mViewController.getWebview().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On each press at the top the view is nudged to y=1; returning false
                        // leaves the event to the web view.
                        if (v.getScrollY() <= 0) {
                            v.scrollTo(0, 1);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 禁用Native层下拉刷新
     */
    public void forbitNativePullRefresh() {
        // Nothing in this class enables refresh again once it is disabled.
        swipeRefreshLayout.setEnabled(false);
    }

    private void addReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver only sets isNeedRefresh; the reload happens on the next onResume. It is
        // registered locally and unregistered in onDestroy.
        filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
                    isNeedRefresh = true;
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
            filter);
    }

    public void init() {
        loadUrl();
    }

    private void loadUrl() {
        // With no url nothing is loaded and the loading view is left untouched.
        if (url != null) {
            mViewController.getWebview().getWvUIModel().disableShowLoading();
            mViewController.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        // The page is told it is showing before super.onResume runs.
        mViewController.loadUrl("javascript:if(typeof(_nativeWebViewWillShow)!='undefined'){_nativeWebViewWillShow();}");
        // Exceptions from the base onResume and onPause are printed and swallowed so the rest of
        // the method still runs.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh listener is registered here because onPause removed the previous one while
        // leaving the flag set.
        if (needH5NetworkChangedListener) {
            addH5NetworkChangedListener();
        }
        if (isNeedRefresh) {
            init();
            isNeedRefresh = false;
        }

        // Page name falls back in order: pluginId, then url, then the default; e.g. an empty
        // pluginId with url set reports the url.
        String mPageName = "PluginH5ActivityDefault";
        if(StringUtil.isNotEmpty(pluginId)){
            mPageName = pluginId;
        } else if(StringUtil.isNotEmpty(url)){
            mPageName = url;
        }
        UTUtil.updateSpmCnt(this);
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, mPageName);
        UTUtil.updateSpmUrl(this);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (alistener != null) {
            NetworkChangedListenerManager.getInstance().removeListener(alistener);
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isAppActive is shared app state; a start while it is false marks the app active and runs
        // doUrlRouter.
        if (!WorkAppContext.isAppActive) {
            WorkAppContext.isAppActive = true;
            UrlRouterActivity.doUrlRouter();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when no activity of the app is in the foreground after this
        // stop.
        if (!WorkAppContext.isAppOnForeground()) {
            WorkAppContext.isAppActive = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the web view only; super is not called.
        if (mViewController.getWebview() != null) {
            mViewController.getWebview().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // The back key is always consumed here, so the default finish never runs directly.
            case KeyEvent.KEYCODE_BACK:
                doBack();
                ret = true;
                break;
            default: {
                ret = super.onKeyDown(keyCode, event);
            }

        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Back has three outcomes: notify the page when intercepting, step back in web history when
     * allowed and possible, otherwise finish.
     */
    public void doBack() {
        if (disappearIntercept) {
            mViewController.loadUrl("javascript:if(typeof(_nativeWebViewWillDisappear)!='undefined'){_nativeWebViewWillDisappear('backIntercept');}");
        } else {
            WebView webView = mViewController.getWebview();
            if (webViewback && webView.canGoBack()) {
                // After a history step the close button is shown so the user can leave in one tap.
                closeBtn.setVisibility(View.VISIBLE);
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    private void doShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("title", titleText);
        intent.putExtra("detailUrl", url);
        // bundle is non-null here because the share listener is only set when the bundle exists;
        // these three values may be null if absent from the URL.
        intent.putExtra("_dd", bundle.getString("_dd"));
        intent.putExtra("_wx", bundle.getString("_wx"));
        intent.putExtra("_qrcode", bundle.getString("_qrcode"));
        // Copy, email and message sharing are always offered, unlike the three URL-driven channels
        // above.
        intent.putExtra("_copy", "1");
        intent.putExtra("_email", "1");
        intent.putExtra("_msg", "1");
        startActivity(intent);

        UTUtil.commitKeyValue("h5ShareButtonClicked", "url", url);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            doBack();

        } else if (i == R.id.share) {
            doShare();

        } else if (i == R.id.close_btn) {
            finish();

        }
    }

    public void setActivityTitle(String title) {
        if (!StringUtil.isBlank(title)) {
            titleText = title;
            this.title.setText(title);
        }
    }

    /**
     * Clears the container, then builds one button per item styled after the share view, copying
     * its background, text colour and padding but not its listener.
     */
    public void setNaviRightButton(List<NaviButtonConfig.NaviButtonItem> list, final Handler handler) {
        ViewGroup parentLayout = (ViewGroup) findViewById(R.id.buttonContainer);
        parentLayout.removeAllViews();
        final TextView mShare = (TextView) findViewById(R.id.share);

        for (final NaviButtonConfig.NaviButtonItem item : list) {
            TextView btn = new TextView(this);
            btn.setText(item.title);
            btn.setBackground(mShare.getBackground());
            btn.setTextColor(mShare.getCurrentTextColor());
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn.setPadding(mShare.getPaddingLeft(), mShare.getPaddingTop(), mShare.getPaddingRight(),
                mShare.getPaddingBottom());
            btn.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            btn.setLayoutParams(lp);

            // 每个按钮插入到最前面
            parentLayout.addView(btn, 0);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message m = new Message();
                    m.obj = item;

                    // handleMessage is called directly, so the handler runs synchronously on the
                    // UI thread with the item as msg.obj rather than having the message queued.
                    handler.handleMessage(m);
                }
            });

        }
    }

    /**
     * Accepts a page title only when it is not blank, does not start with the online CRM wap URL
     * and no title is set yet; only accepted titles reach the super call.
     */
    class ChromeClient extends WVWebChromeClient {
        public ChromeClient(Context c) {
            super(c);
        }

        @Override
        public void onReceivedTitle(WebView view, String t) {
            if (StringUtil.isBlank(t)) {
                return;
            }
            if (t.startsWith(UrlUtils.getOnLineCrmWapURL())) {
                return;
            }
            if (StringUtil.isNotBlank(titleText)) {
                return;
            }

            titleText = t;
            title.setText(t);

            super.onReceivedTitle(view, t);
        }
    }

    public void setWebViewBack(boolean wvBack) {
        this.webViewback = wvBack;
    }

    public void setTitleBarVisible(boolean visibilty) {
        titleBar.setVisibility(visibilty ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarVisible(boolean visibilty) {
        mBaseActivityHelper.setBottomViewVisible(visibilty);
    }

    /**
     * While set, doBack and pull-to-refresh defer to the page's _nativeWebViewWillDisappear hook.
     */
    public void setDisappearIntercept(boolean back) {
        this.disappearIntercept = back;
    }

    public void addH5NetworkChangedListener() {
        // Removing the old listener first keeps at most one listener from this activity
        // registered.
        if (alistener != null) {
            NetworkChangedListenerManager.getInstance().removeListener(alistener);
        }
        alistener = new H5NetworkChangedListener();
        this.needH5NetworkChangedListener = true;
        NetworkChangedListenerManager.getInstance().addListener(alistener);
    }

    public void removeH5NetworkChangedListener() {
        // Clearing the flag stops onResume from registering the listener again.
        this.needH5NetworkChangedListener = false;
        if (alistener != null) {
            NetworkChangedListenerManager.getInstance().removeListener(alistener);
        }
    }

    private class H5NetworkChangedListener implements NetworkChangedListener {

        @Override
        public void onNetworkChanged(NetTypeEnum type) {
            // 0: 无网络, 1: 移动网络等, 2: WIFI
            int networkType;
            // Maps the network type to the page's codes: no network gives 0, Wi-Fi 2, anything
            // else 1; e.g. a mobile connection calls _netWorkStatusChange(1).
            switch (type) {
                case NETTYPE_NONETWORK:
                    networkType = 0;
                    break;
                case NETTYPE_WIFI:
                    networkType = 2;
                    break;
                default:
                    networkType = 1;
            }
            mViewController.loadUrl("javascript:if(typeof(_netWorkStatusChange)!='undefined'){"
                + "_netWorkStatusChange(" + networkType + ");" + "}");

        }

    }

    @Override
    public String getPluginId() {
        return this.pluginId;
    }

}
