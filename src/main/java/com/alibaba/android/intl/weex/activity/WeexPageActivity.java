package com.alibaba.android.intl.weex.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.HybridTitleBarButtonInfo;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.extend.module.WXPageInfoModule;
import com.alibaba.android.intl.weex.fragment.WeexPageFragment;
import com.alibaba.android.intl.weex.fragment.WeexPageFragmentCallback;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.weex.WXSDKInstance;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Shows a Weex page (WeexPageFragment) under a title bar. The page sets the title, the title bar's
 * shadow, its share button and its navigation buttons through the pageInfo and share modules; a
 * page that can't render as Weex is opened in the H5 container instead.
 */
public class WeexPageActivity extends ActivityParentBase implements WeexPageFragmentCallback {
    private static final String EXTRA_WEEX_DATA = "_extra_weex_data";
    private static final String EXTRA_TITLE = "_extra_weex_title";

    private Toolbar mToolbar;
    private FrameLayout mPageContainer;
    private WeexPageFragment mWeexPageFragment;
    private WeexData mWeexData;
    private ShareContent mShareContent;
    private List<HybridTitleBarButtonInfo> mNavigationInfos;

    /**
     * Opens the Weex page; with a request code in the request and an Activity to start from, for
     * a result.
     */
    public static void startWeexPage(Context context, WeexData weexData, HybridRequest hybridRequest) {
        Intent intent = new Intent(context, WeexPageActivity.class);
        intent.putExtra(EXTRA_WEEX_DATA, weexData);
        if (hybridRequest != null) {
            intent.putExtra(EXTRA_TITLE, hybridRequest.mTitle);
        }
        if (context instanceof Activity && hybridRequest != null && hybridRequest.requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, hybridRequest.requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The request code that a page opened for the Weex page callback pageId answers with.
     */
    public static int getRequestCode(String pageId) {
        return pageId == null ? 0 : pageId.hashCode() & 0xffff;
    }

    /**
     * Shares what params describe through the app's share plugin.
     */
    public static boolean doShareWithPlatform(Activity activity, String params) {
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        ShareContent shareContent = ShareContent.restoreFromJson(params);
        return activity != null && plugin != null && shareContent != null && plugin.doShare(activity, shareContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        mToolbar = (Toolbar) findViewById(R.id.weex_page_toolbar);
        mPageContainer = (FrameLayout) findViewById(R.id.weex_page_container);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onTitleBarItemClick(item.getItemId());
            }
        });
        mPageContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                WXPageInfoModule.setSCScreenSize(right - left, bottom - top, mToolbar.getHeight());
            }
        });

        mWeexData = readWeexData(getIntent());
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (mWeexData != null && TextUtils.isEmpty(mWeexData.titleName) && !TextUtils.isEmpty(title)) {
            mWeexData.titleName = title;
        }
        setPageTitle(mWeexData == null ? title : mWeexData.titleName);

        mWeexPageFragment = (WeexPageFragment) getSupportFragmentManager().findFragmentById(R.id.weex_page_container);
        if (mWeexPageFragment == null) {
            mWeexPageFragment = WeexPageFragment.newWeexPageFragment(this, mWeexData);
            getSupportFragmentManager().beginTransaction().add(R.id.weex_page_container, mWeexPageFragment).commit();
        }
        mWeexPageFragment.setCallback(this);
    }

    /**
     * The page is the WeexData extra, else the intent's data URI.
     */
    private static WeexData readWeexData(Intent intent) {
        WeexData weexData = intent.getParcelableExtra(EXTRA_WEEX_DATA);
        if (weexData == null && intent.getData() != null) {
            weexData = new WeexData();
            weexData.url = intent.getData().toString();
        }
        return weexData;
    }

    public void setPageTitle(String title) {
        mToolbar.setTitle(title == null ? "" : title);
    }

    public void setAppbarShadowDisplay(Boolean isDisplay) {
        ViewCompat.setElevation(mToolbar, Boolean.TRUE.equals(isDisplay)
                ? getResources().getDimension(R.dimen.dimen_standard_s1) : 0);
    }

    /**
     * @param navigationInfos JSON array of title bar buttons ({@link HybridTitleBarButtonInfo}):
     *                        a button opens its jumpUrl, else fires its jsCallback as a global
     *                        event of the page
     */
    public void setNavigationInfo(String navigationInfos) {
        List<HybridTitleBarButtonInfo> buttons = null;
        if (!TextUtils.isEmpty(navigationInfos)) {
            try {
                buttons = JsonMapper.string2PojoList(navigationInfos, HybridTitleBarButtonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mNavigationInfos = buttons;
        refreshTitleBarItems();
    }

    /**
     * @param params {"visible": true|false, ...the share content}
     * @return false when the button was to be shown but the share content can't be read
     */
    public boolean setShareButtonOnTitleBar(String params) {
        try {
            if (!new JSONObject(params).optBoolean("visible")) {
                mShareContent = null;
                refreshTitleBarItems();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        mShareContent = ShareContent.restoreFromJson(params);
        refreshTitleBarItems();
        return mShareContent != null;
    }

    private void refreshTitleBarItems() {
        mToolbar.getMenu().clear();
        if (mNavigationInfos != null) {
            for (int i = 0; i < mNavigationInfos.size(); i++) {
                HybridTitleBarButtonInfo info = mNavigationInfos.get(i);
                String text = info == null ? null : info.buttonText;
                if (!TextUtils.isEmpty(text)) {
                    mToolbar.getMenu().add(0, i + 1, i, text).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
        if (mShareContent != null) {
            mToolbar.getMenu().add(0, R.id.weex_page_menu_share, Integer.MAX_VALUE, R.string.weex_page_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    private boolean onTitleBarItemClick(int itemId) {
        if (itemId == R.id.weex_page_menu_share) {
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null && mShareContent != null) {
                plugin.doShare(this, mShareContent);
            }
            return true;
        }
        int index = itemId - 1;
        if (mNavigationInfos == null || index < 0 || index >= mNavigationInfos.size()) {
            return false;
        }
        HybridTitleBarButtonInfo info = mNavigationInfos.get(index);
        if (!TextUtils.isEmpty(info.jumpUrl)) {
            Router.getInstance().getRouteApi().jumpPage(this, info.jumpUrl);
        } else if (!TextUtils.isEmpty(info.jsCallback)) {
            WXSDKInstance instance = mWeexPageFragment.getWXSDKInstance();
            if (instance != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("buttonId", info.buttonId);
                instance.fireGlobalEventCallback(info.jsCallback, params);
            }
        }
        return true;
    }

    /**
     * Results of pages that the Weex page opened from this activity go to the page too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results of the fragment's own requests (fragment index in the upper bits) reached it already
        if ((requestCode >> 16) == 0 && mWeexPageFragment != null) {
            mWeexPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        WXSDKInstance instance = mWeexPageFragment == null ? null : mWeexPageFragment.getWXSDKInstance();
        if (instance != null && instance.onActivityBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWeexPageFragment != null) {
            mWeexPageFragment.handleWeexScreenConfigurationChanged();
        }
    }

    @Override
    protected void onCallRefreshAction() {
        super.onCallRefreshAction();
        if (mWeexPageFragment != null) {
            mWeexPageFragment.handleWeexInstanceRefresh(mWeexData);
        }
    }

    @Override
    public int getWeexContainerHeight() {
        return mPageContainer == null ? 0 : mPageContainer.getHeight();
    }

    @Override
    public int getWeexContainerWidth() {
        return mPageContainer == null ? 0 : mPageContainer.getWidth();
    }

    @Override
    public void onNetworkUnavailable(View retryView, Context context, WeexData weexData) {
        displayNetworkUnavailableRefreshView(retryView);
    }

    @Override
    public void onServiceUnavailable(View retryView, Context context, WeexData weexData, int code, String args) {
        displayNetworkUnavailableRefreshView(retryView, args);
    }

    @Override
    public void onWeexDataError(Context context, WeexData weexData) {
        finish();
    }

    @Override
    public void onWeexPageRenderError(Context context, WeexData weexData, String errCode, String msg) {
        openInH5(weexData == null ? null : weexData.url);
    }

    @Override
    public void onWeexPageRenderDowngrade(Context context, WeexData weexData, String degradeScheme) {
        openInH5(degradeScheme);
    }

    /**
     * Opens the page in the H5 container (not through HybridInterface, which would send a Weex
     * URL back here) and closes this one.
     */
    private void openInH5(String url) {
        if (!TextUtils.isEmpty(url)) {
            String pageName = mWeexData == null ? null : mWeexData.titleName;
            HybridFacade.getInstance().jump2Url(this, url, pageName,
                    new PageTrackInfo(TextUtils.isEmpty(pageName) ? "WeexDowngrade" : pageName));
        }
        finish();
    }
}
