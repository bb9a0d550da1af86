/*
 * Hosts a swipe-back H5 screen: onCreate reads the URL, post data, WindVane params and optional
 * plugin model from the launching Intent and hands them to a PluginH5WebViewController. View
 * lookup, content view setup and lifecycle events go to BaseActivityHelper first, with the
 * platform behaviour as fallback. Resume and pause also resume and pause the controller's WebView,
 * and destroy releases the controller. The bottom-right menu talks to page script by loading
 * javascript: URLs that call _nativeWebViewBottomRightMenuClick with a title and index.
 */
package com.ali.crm.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.filter.WVSecurityFilter;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ali.crm.base.plugin.h5.PluginH5WebViewController;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.uikit.AliPopupWindow;
import com.ali.crm.uikit.swipebacklayout.SwipeBackActivity;
import com.ali.crm.uikit.swipebacklayout.SwipeBackLayout;

public class HybridBaseActivity extends SwipeBackActivity implements Handler.Callback {

    /**
     * Created with the activity, so it is ready before onCreate forwards view and lifecycle calls
     * to it.
     */
    public BaseActivityHelper mBaseActivityHelper = new BaseActivityHelper();
    protected String          url;
    protected byte[]          postData;
    protected Handler         mHandler;
    protected SwipeBackLayout mSwipeBackLayout;

    protected PluginH5WebViewController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Swipe-back is tracked only from the left edge, with a 20dp touch band converted to
        // pixels.
        mSwipeBackLayout.setEdgeSize(ImageUtils.dipToPx(WorkAppContext.getApplication(), 20));
        // init windvane params
        Intent intent = getIntent();
        ParamsParcelable windvanePrams = intent.getParcelableExtra("PARAMS");
        url = intent.getStringExtra("URL");
        postData = intent.getByteArrayExtra("DATA");
        // Bound to the main looper with this activity as callback, so posted messages run on the
        // UI thread and reach handleMessage.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mViewController = new PluginH5WebViewController(this);
        PluginModel pluginModel = (PluginModel) intent.getSerializableExtra("PLUGINMODEL");
        if(pluginModel != null) {
            mViewController.setPluginModel(pluginModel);
        }
        // The helper is set up before the controller is initialised with the WindVane params.
        mBaseActivityHelper.onActivityCreate(this);
        mViewController.init(windvanePrams);
    }

    @Override
    public View findViewById(int id) {
        // Views owned by the helper take precedence over the activity's own hierarchy for the same
        // id.
        View view = mBaseActivityHelper.findViewById(id);
        if (view == null) {
            view = super.findViewById(id);
        }
        return view;
    }

    @Override
    public void setContentView(int layoutResID) {
        // A true result means the helper has installed the layout itself, so the platform call is
        // skipped.
        boolean intercept = mBaseActivityHelper.setContentView(this, layoutResID);
        if (!intercept) {
            super.setContentView(layoutResID);
        }
    }

    @Override
    protected void onResume() {
        try {
            if (mViewController.getWebview() != null) {
                mViewController.getWebview().onResume();
            }
            mBaseActivityHelper.onActivityResume(this);
            super.onResume();
        } catch(Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onPause() {
        try {
            if (mViewController.getWebview() != null) {
                mViewController.getWebview().onPause();
            }
            mBaseActivityHelper.onActivityPause(this);
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onDestroy() {
        // The controller is destroyed and cleared after the helper's teardown.
        mBaseActivityHelper.onActivityDestroy(this);
        if(mViewController != null) {
            mViewController.destroy();
            mViewController = null;
        }
        super.onDestroy();
    }

    public boolean handleMessage(Message msg) {
        // Returning false lets each message fall through to the Handler's own handleMessage.
        return false;
    }

    /**
     * 创建WebView的安全过滤器，默认不设置
     */
    protected WVSecurityFilter createFilter() {
        return null;
    }

    public PluginH5WebViewController getPluginH5WebViewController() {
        return mViewController;
    }

    private AliPopupWindow pop;
    public void showBottomRightMenu(final String[] titles) {
        // A null array removes the menu: the page handler receives an empty title and index -1.
        if(titles == null) {
            // remove bottom right menu button
            mViewController.loadUrl(
                String.format("javascript:if(typeof(_nativeWebViewBottomRightMenuClick)!='undefined'){_nativeWebViewBottomRightMenuClick('',-1);}"));
            return;
        }
        // The popup is built on the first call only; each call sets its list to this call's titles.
        if(pop == null) {
            pop = new AliPopupWindow(this, R.layout.work_h5_menu_popup);
        }
        ListView mListView = pop.getListView();
        // The adapter is rebuilt on every call.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.work_h5_menu_popup_item, titles);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                String url = "javascript:if(typeof(_nativeWebViewBottomRightMenuClick)!='undefined'){_nativeWebViewBottomRightMenuClick('%s',%d);}";
                // The title is escaped before it goes inside the single-quoted JS literal, and
                // position is the zero-based list index.
                url = String.format(url, escapeJsString(titles[position]), position);
                mViewController.loadUrl(url);
            }
        });
        ImageView arrow = pop.getArrowView();
        int buttonWidth = this.mBaseActivityHelper.getBottomRightButton().getWidth();
        // Right padding of half the button width places the arrow over the button's centre.
        arrow.setPadding(0, 0, buttonWidth / 2, 0);
        View baseBar = this.mBaseActivityHelper.getBottomBarView();
        int arrowHeight = pop.getArrowView().getHeight();
        if(arrowHeight == 0) {
            // getHeight is 0 before the arrow has been laid out, so 18 pixels is used on the first
            // show.
            arrowHeight = 18;
        }
        // Anchored bottom-right above the bottom bar: with a 120px bar and an 18px arrow, the y
        // offset is 102.
        pop.showAtLocation(baseBar, Gravity.RIGHT|Gravity.BOTTOM, 0, baseBar.getHeight() - arrowHeight);
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
