/*
 * Shows one plugin's H5 page inside a pull-to-refresh layout, built the first time its tab is
 * selected. onTabSelected turns the widget uri into a page url through PluginRouter and
 * DevUrlReplacer, and into a plugin id by prefix rewriting. It then mounts a
 * PluginH5WebViewController in the container and loads the url. Later calls reuse that controller:
 * onRefresh loads the url again, refreshWebView reloads the current page, refreshH5View calls a
 * page-side hook, and destroy releases the controller.
 */
package com.ali.crm.base.plugin.message.viewcontroller;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.plugin.h5.PluginH5WebViewController;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.plugin.util.PluginRouter;
import com.ali.crm.base.plugin.util.RouteContext;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.ali.crm.common.platform.util.StringUtil;

/**
 * 工作日报主页面
 */
public class DailyViewController extends BaseViewController implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Resolved page url; stays null until onTabSelected runs, so loadUrl does nothing before then.
     */
    protected String url;

    protected PluginH5WebViewController mViewController;
    private String currentUri;

    private SwipeRefreshLayout swipeRefreshLayout;

    public DailyViewController(Context mContext) {
        super(mContext);
    }

    @Override
    public int getlayoutResID() {
        return R.layout.work_msg_daily_h5;
    }

    public void onTabSelected(String uri) {
        // hasLoad is set only in the successful branch below, so a blank or illegal uri is tried
        // again on the next selection.
        if (hasLoad) {
            return;
        }

        this.currentUri = uri;
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(getContext()));
        swipeRefreshLayout.setOnRefreshListener(this);

        RouteContext result = new RouteContext();
        result.setRealRoute(false);
        PluginRouter.route(uri, null, result);
        // The url is resolved from the original uri before the prefix check, so it is computed
        // even when the toast branch is taken.
        url = DevUrlReplacer.replaceUrl(result.getResult());
        String route = uri.replace("widget://", "plugin://");
        if (StringUtil.isBlank(route)) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_blank);
        } else if (!route.startsWith("plugin://")) {
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), R.string.plugin_router_uri_illegal);
        } else {
            String pluginId = route.substring("plugin://".length());
            PluginModel model = PluginManager.getPlugin(pluginId);

            ParamsParcelable params = new ParamsParcelable();
            params.setNavBarEnabled(false);
            params.setSupportPullRefresh(true);

            mViewController = new PluginH5WebViewController(getContext());
            mViewController.init(params);
            mViewController.getWebview().setWebChromeClient(new ChromeClient(getContext()));
            mViewController.setPluginModel(model);
            ViewGroup container = (ViewGroup) getView().findViewById(R.id.container);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Clearing first keeps exactly one web view in the container.
            container.removeAllViews();
            container.addView(mViewController, layoutParams);

            loadUrl();

            hasLoad = true;
        }

    }

    /**
     * A no-op until onTabSelected has set both the url and the controller, and again after
     * destroy.
     */
    private void loadUrl() {
        if (url != null && mViewController != null) {
            mViewController.loadUrl(url);
        }
    }

    @Override
    public void onRefresh() {
        loadUrl();
        // The spinner is stopped at once, without waiting for the page to finish loading.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reloads whatever page is showing, unlike onRefresh, which goes back to url; it has no null
     * check, so it must only be called while mViewController is set.
     */
    public void refreshWebView() {
        mViewController.getWebview().reload();
    }

    public String getCurrentUri() {
        return currentUri;
    }

    public void destroy() {
        if (mViewController != null) {
            mViewController.destroy();
            // Nulling it makes loadUrl and refreshH5View no-ops after destroy.
            mViewController = null;
        }
    }

    public void refreshH5View() {
        if (mViewController != null) {
            // The script calls _nativeWebViewWillShow only if the page defines it, so pages
            // without the hook are unaffected.
            mViewController.getWebview().loadUrl("javascript:if(typeof(_nativeWebViewWillShow)!='undefined'){_nativeWebViewWillShow();}");
        }
    }

    class ChromeClient extends WVWebChromeClient {

        public ChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 忽略空白标题
            if (!StringUtil.isBlank(title)) {
                super.onReceivedTitle(view, title);
            }
        }
    }
}
