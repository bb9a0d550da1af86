/*
 * Hosts a plugin's H5 page inside a tab fragment. doCreateView looks the plugin up by its
 * "pluginId" argument and builds a PluginH5WebViewController. If no plugin is found it returns a
 * bare View; otherwise it inflates a title bar, share button and pull-to-refresh container around
 * the web view and loads the "URL" argument. The page drives the native side through public
 * setters (title, right-hand buttons, back and disappear interception, network listening). The
 * fragment talks back to the page by loading javascript: URLs that call _nativeWebViewWillShow,
 * _nativeWebViewWillDisappear or _netWorkStatusChange only if the page defines them. A local
 * broadcast marks the page stale, and the next dispatchActivityResume reloads it.
 */
package com.ali.crm.base.plugin.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.taobao.windvane.filter.WVSecurityFilter;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.constants.NetTypeEnum;
import com.ali.crm.base.network.NetworkChangedListener;
import com.ali.crm.base.network.NetworkChangedListenerManager;
import com.ali.crm.base.plugin.h5.datamodel.NaviButtonConfig;
import com.ali.crm.base.plugin.util.BaseRouter;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UrlUtils;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.List;

public class PluginH5Fragment extends BaseTabFragment implements Handler.Callback,
        View.OnClickListener, CRMBridgePermissionChecker.IPluginGetter {

    /**
     * URL parameter key; the share button is shown only when its value is exactly "1".
     */
    public static final String SHARABLE = "_sharable";
    private static final String TAG = PluginH5Fragment.class.getSimpleName();
    protected String url;
    protected Handler mHandler;
    protected PluginH5WebViewController mViewController;
    private Bundle bundle;
    private TextView share;
    private TextView title;
    /**
     * Stays empty until setActivityTitle or the first usable page title sets it; ChromeClient
     * adopts a page title only while this is blank, so the first one wins.
     */
    private String titleText = "";
    /**
     * Set by the page through setWebViewBack; while false, the back button does nothing unless
     * disappearIntercept is on.
     */
    private boolean webViewback = false;
    /**
     * Starts true, so the first dispatchActivityResume runs init() too, after the load already
     * done in doCreateView; the receiver sets it again on broadcast.
     */
    private boolean isNeedRefresh = true;
    private BroadcastReceiver receiver;
    /**
     * When true, back and pull-to-refresh are not handled natively but reported to the page as
     * _nativeWebViewWillDisappear('backIntercept') or ('refreshIntercept').
     */
    private boolean disappearIntercept = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Remembers that the page asked for network events, so dispatchActivityResume can re-register
     * the listener that onPause removed.
     */
    private boolean needH5NetworkChangedListener = false;
    private H5NetworkChangedListener alistener;
    private String pluginId;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        ParamsParcelable params = new ParamsParcelable();
        params.setNavBarEnabled(false);
        boolean illegalParams = false;
        // A missing or unknown plugin id sends doCreateView down the bare-View path below.
        pluginId = arguments.getString("pluginId");
        PluginModel p = PluginManager.getPlugin(pluginId);
        if (null == p) {
            illegalParams = true;
            Logger.e(TAG, "pluginModel and widgetModel are all null!");
        }
        url = arguments.getString("URL");
        // The callback is this fragment, whose handleMessage returns false, so nothing sent here
        // is consumed.
        mHandler = new Handler(Looper.getMainLooper(), this);

        mViewController = new PluginH5WebViewController(activity, this);
        if (p != null) {
            mViewController.setPluginModel(p);
        }
        // Runs even for an unknown plugin; the controller's own flag keeps its one-time setup from
        // repeating.
        mViewController.init(params);

        View view = null;
        if (illegalParams) {
            // On this path no title bar, refresh layout or receiver is set up, and no URL is
            // loaded.
            view = new View(context);
        } else {
            view = inflater.inflate(R.layout.work_plugin_html5_fragment, container, false);
            fragmentView = view;
            fragmentView.findViewById(R.id.back).setOnClickListener(this);
            title = (TextView) fragmentView.findViewById(R.id.title);
            share = (TextView) fragmentView.findViewById(R.id.share);
            title.setText(arguments.getString("title"));
            // url parameters also carry the share options read in doShare
            bundle = BaseRouter.getUrlParams(url);
            // Example: a URL ending in "?_sharable=1" shows the share button; "_sharable=0", no
            // parameter or no parsable parameters hide it.
            if (bundle != null && "1".equals(bundle.getString(SHARABLE))) {
                share.setVisibility(View.VISIBLE);
                share.setOnClickListener(this);
            } else {
                share.setVisibility(View.GONE);
            }

            // These clients replace whatever the controller's init installed, so they must come
            // after mViewController.init.
            getPluginH5WebViewController().getWebview().setWebChromeClient(new ChromeClient(activity));
            getPluginH5WebViewController().getWebview().setWebViewClient(new ProgressWVWebViewClient(activity));

            ViewGroup vg = (ViewGroup) fragmentView.findViewById(R.id.container);
            // The controller is itself a View and becomes the content of the container.
            vg.addView(mViewController);

            // initView needs fragmentView and the web view in place. init then starts the load
            // once the touch and refresh handlers exist.
            initView();
            init();
            addReceiver();
        }

        return view;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(activity));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With interception on, the page decides what a refresh means; either way the
                // spinner is cleared at once, not when loading ends.
                if (disappearIntercept) {
                    mViewController.loadUrl("javascript:if(typeof(_nativeWebViewWillDisappear)!='undefined'){_nativeWebViewWillDisappear('refreshIntercept');}");
                } else {
                    mViewController.getWebview().reload();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Pull-to-refresh may start only when both the child and the web view are scrolled
                // to the very top.
                return (child.getScrollY() > 0 || mViewController.getWebview().getScrollY() > 0);
            }
        });
        mViewController.getWebview().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On a touch at the top, the web view is nudged to scrollY 1, so
                    // canChildScrollUp reports true at the start of the gesture. Returning false
                    // still lets the web view handle the event.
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
     * Turns the pull gesture off for the rest of this fragment's life; nothing here turns it back
     * on.
     */
    public void forbitNativePullRefresh() {
        swipeRefreshLayout.setEnabled(false);
    }

    private void addReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");
        // The receiver only sets a flag; the reload waits for the next dispatchActivityResume.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
                    isNeedRefresh = true;
                }
            }
        };
        // Registered on the application-level LocalBroadcastManager and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, filter);
    }

    public void init() {
        loadUrl();
    }

    private void loadUrl() {
        if (url != null) {
            // The web view's own loading indicator is turned off before each load.
            mViewController.getWebview().getWvUIModel().disableShowLoading();
            mViewController.loadUrl(url);
        }
    }

    @Override
    public void dispatchActivityResume() {
        super.dispatchActivityResume();
        // Tells the page it is shown again on every resume, before the web view itself resumes;
        // exceptions from onResume are printed and swallowed.
        mViewController.loadUrl("javascript:if(typeof(_nativeWebViewWillShow)!='undefined'){_nativeWebViewWillShow();}");
        try {
            if (mViewController.getWebview() != null) {
                mViewController.getWebview().onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needH5NetworkChangedListener) {
            // addH5NetworkChangedListener drops any earlier listener first, so repeated resumes
            // never stack listeners.
            addH5NetworkChangedListener();
        }
        if (isNeedRefresh) {
            init();
            isNeedRefresh = false;
        }
    }

    @Override
    public void onPause() {
        try {
            if (mViewController.getWebview() != null) {
                mViewController.getWebview().onPause();
            }
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is removed but needH5NetworkChangedListener stays set, so the next resume
        // registers a fresh one.
        if (alistener != null) {
            NetworkChangedListenerManager.getInstance().removeListener(alistener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so that bridge calls which started another activity receive the answer.
        if (mViewController.getWebview() != null) {
            mViewController.getWebview().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The controller is destroyed and released before the fragment's own teardown.
        if (mViewController != null) {
            mViewController.destroy();
            mViewController = null;
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected WVSecurityFilter createFilter() {
        return null;
    }

    public void doBack() {
        if (disappearIntercept) {
            mViewController.loadUrl("javascript:if(typeof(_nativeWebViewWillDisappear)!='undefined'){_nativeWebViewWillDisappear('backIntercept');}");
        } else {
            WebView webView = mViewController.getWebview();
            // Steps back only when the page enabled it and history exists; otherwise the click is
            // a no-op.
            if (webViewback && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * Opens ShareActivity with the current title (empty until one is set), the page URL and three
     * channel flags read from the URL parameters. Copy, email and message are always passed as
     * "1".
     */
    private void doShare() {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", titleText);
        intent.putExtra("detailUrl", url);
        // bundle comes from the URL parameters parsed in doCreateView; the share button is only
        // clickable when that parse returned a bundle with "_sharable" set to "1".
        intent.putExtra("_dd", bundle.getString("_dd"));
        intent.putExtra("_wx", bundle.getString("_wx"));
        intent.putExtra("_qrcode", bundle.getString("_qrcode"));
        intent.putExtra("_copy", "1");
        intent.putExtra("_email", "1");
        intent.putExtra("_msg", "1");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            doBack();

        } else if ((i == R.id.share)) {
            doShare();

        }
    }

    public void setActivityTitle(String t) {
        // Blank titles are ignored, so the bar keeps its previous text.
        if (!StringUtil.isBlank(t)) {
            titleText = t;
            title.setText(t);
        }
    }

    /**
     * Each item becomes a TextView copying the share view's background, colour and padding,
     * inserted at index 0 of buttonContainer. Items [A, B] therefore end up in the order B, A.
     * Earlier buttons are never removed, so repeated calls add more.
     */
    public void setNaviRightButton(final List<NaviButtonConfig.NaviButtonItem> items, final Handler handler) {
        ViewGroup layout = (ViewGroup) fragmentView.findViewById(R.id.buttonContainer);
        TextView refTv = (TextView) fragmentView.findViewById(R.id.share);
        for (final NaviButtonConfig.NaviButtonItem item : items) {
            TextView btn = new TextView(activity);
            btn.setText(item.title);
            btn.setBackground(refTv.getBackground());
            btn.setTextColor(refTv.getCurrentTextColor());
            // Plain setTextSize uses scaled pixels, so this is 18sp.
            btn.setTextSize(18);
            btn.setPadding(refTv.getPaddingLeft(), refTv.getPaddingTop(), refTv.getPaddingRight(), refTv.getPaddingBottom());
            btn.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lparams.gravity = Gravity.CENTER;
            btn.setLayoutParams(lparams);
            layout.addView(btn, 0);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.obj = item;
                    // handleMessage is called directly on the click thread with the item as obj;
                    // the message is never queued on the handler's looper.
                    handler.handleMessage(message);
                }
            });
        }

    }

    public void setWebViewBack(boolean wvBack) {
        webViewback = wvBack;
    }

    public void setDisappearIntercept(boolean back) {
        disappearIntercept = back;
    }

    public void addH5NetworkChangedListener() {
        // Only one listener is ever registered: the old one is removed before a new one replaces
        // it.
        if (alistener != null) {
            NetworkChangedListenerManager.getInstance().removeListener(alistener);
        }
        alistener = new H5NetworkChangedListener();
        needH5NetworkChangedListener = true;
        NetworkChangedListenerManager.getInstance().addListener(alistener);
    }

    public void removeH5NetworkChangedListener() {
        // Clearing the flag keeps dispatchActivityResume from re-adding the listener.
        needH5NetworkChangedListener = false;
        if (alistener != null) {
            NetworkChangedListenerManager.getInstance().removeListener(alistener);
        }
    }

    class ChromeClient extends WVWebChromeClient {

        public ChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Blank titles, and titles that begin with the online CRM wap URL, are skipped. A real
            // title is applied only while titleText is still blank.
            if (!StringUtil.isBlank(title) && !title.startsWith(UrlUtils.getOnLineCrmWapURL())) {
                if (!StringUtil.isNotBlank(titleText)) {
                    titleText = title;
                    PluginH5Fragment.this.title.setText(title);
                    super.onReceivedTitle(view, title);
                }
            }
        }
    }

    public PluginH5WebViewController getPluginH5WebViewController() {
        return mViewController;
    }

    private class H5NetworkChangedListener implements NetworkChangedListener {

        @Override
        public void onNetworkChanged(NetTypeEnum netTypeEnum) {
            int netWorkStatus;
            // Status codes passed to the page: no network 0, any other type 1, Wi-Fi 2.
            switch (netTypeEnum) {
            case NETTYPE_NONETWORK:
                netWorkStatus = 0;
                break;
            case NETTYPE_WIFI:
                netWorkStatus = 2;
                break;
            default:
                netWorkStatus = 1;
                break;
            }
            mViewController.loadUrl("javascript:if(typeof(_netWorkStatusChange)!='undefined'){_netWorkStatusChange("
                    + netWorkStatus + ");}");
        }

    }

    @Override
    public String getPluginId() {
        return pluginId;
    }
}
