package com.alibaba.icbu.iwb.extension.container;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.CoPopupMenu;
import com.taobao.qui.component.titlebar.Action;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DefaultQAPFragment 的导航栏：标题、返回与关闭、页面按钮和菜单、加载进度。
 * 页面通过 navigator 插件调用 INavigatorSetter 的方法；按钮和菜单项点击时向页面触发其 tapEvent。
 */
public class NavigatorBar implements INavigatorSetter {

    private final Fragment mFragment;
    private final INavigatorHandler mNavigatorHandler;
    private CoTitleBar mActionBar;
    private ContentLoadingProgressBar mLoadingBar;
    private View mLoadingLayout;
    private ViewGroup mContainerView;
    private CoPageContainer mPageContainer;

    private DrawableAction mCloseAction;
    private TextAction mMenuAction;
    private boolean closeBeHide = false;
    private boolean menuBeHide = false;
    /**
     * tapEvent -> button
     */
    private final Map<String, Action> mButtons = new LinkedHashMap<>();
    /**
     * menu text -> tapEvent
     */
    private final Map<String, String> mMenuItems = new LinkedHashMap<>();

    /**
     * The view setters must be called before init or any bar command.
     */
    public NavigatorBar(Fragment fragment, INavigatorHandler container) {
        mFragment = fragment;
        mNavigatorHandler = container;
    }

    public void setTitleBar(CoTitleBar titleBar) {
        mActionBar = titleBar;
    }

    public void setLoadingProgressBar(ContentLoadingProgressBar progressBar) {
        mLoadingBar = progressBar;
    }

    public void setLoadingProgressLayout(View loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    public void setContainerView(ViewGroup containerView) {
        mContainerView = containerView;
    }

    public void setPageContainer(CoPageContainer pageContainer) {
        mPageContainer = pageContainer;
    }

    /**
     * Back goes to the page first, then its history; back that nobody takes closes the container.
     * The close action shows only while there is history to leave at once.
     */
    public void init() {
        mActionBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mNavigatorHandler.onBack() && !mNavigatorHandler.goBack()) {
                    mNavigatorHandler.onClose();
                }
            }
        });
        mCloseAction = new DrawableAction(android.R.drawable.ic_menu_close_clear_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigatorHandler.onClose();
            }
        });
        mActionBar.addLeftAction(mCloseAction);
        mActionBar.hideAction(mCloseAction);
        // the loading layout covers the page until it is shown or fails
        mLoadingBar.show();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mContainerView.setVisibility(View.GONE);
    }

    public void onHiddenChanged(boolean hidden) {
        updateCloseAction();
    }

    public void onViewCreated(View view) {
        showPage();
        updateCloseAction();
    }

    public void onViewRefreshed() {
        showPage();
    }

    /**
     * The page can't be shown: the loading layout and the page are both hidden.
     */
    public void onError(String errCode, String msg) {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }

    /**
     * -1 (load started) and -11 (pull to refresh) are no progress values.
     */
    public void onProgress(int progress) {
        if (progress >= 0 && progress <= 100) {
            mPageContainer.setProgress(progress);
        }
    }

    private void showPage() {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);
    }

    private void updateCloseAction() {
        if (mCloseAction == null) {
            return;
        }
        if (mNavigatorHandler.canGoBack() && !closeBeHide) {
            mActionBar.showAction(mCloseAction);
        } else {
            mActionBar.hideAction(mCloseAction);
        }
    }

    private void fireTapEvent(String tapEvent) {
        if (!TextUtils.isEmpty(tapEvent)) {
            mNavigatorHandler.fireEvent("QAPPageEventCenter", tapEvent, new JSONObject(), new DefaultCallbackConext());
        }
    }

    /**
     * {"title": ..} sets the title; text that is no JSON object is the title itself.
     */
    @Override
    public boolean setNavBarTitle(String jsonStr) {
        String title = jsonStr;
        try {
            JSONObject json = JSONObject.parseObject(jsonStr);
            title = json == null ? "" : json.getString("title");
        } catch (Exception e) {
            // plain text
        }
        mActionBar.setTitle(title == null ? "" : title);
        return true;
    }

    @Override
    public boolean setNavBarShow() {
        mActionBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean setNavBarHide() {
        mActionBar.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean showBack(String jsonStr) {
        mActionBar.setBackActionVisible(true);
        return true;
    }

    @Override
    public boolean hideBack(String jsonStr) {
        mActionBar.setBackActionVisible(false);
        return true;
    }

    @Override
    public boolean showClose(String jsonStr) {
        closeBeHide = false;
        if (mCloseAction != null) {
            mActionBar.showAction(mCloseAction);
        }
        return true;
    }

    @Override
    public boolean hideClose(String jsonStr) {
        closeBeHide = true;
        if (mCloseAction != null) {
            mActionBar.hideAction(mCloseAction);
        }
        return true;
    }

    /**
     * {"text", "tapEvent"}: a text button on the right; a tapEvent already in use is refused.
     */
    @Override
    public boolean addButton(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        final String tapEvent = json.getString("tapEvent");
        if (TextUtils.isEmpty(tapEvent) || mButtons.containsKey(tapEvent)) {
            return false;
        }
        TextAction action = new TextAction(json.getString("text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireTapEvent(tapEvent);
            }
        });
        String textColor = json.getString("textColor");
        if (!TextUtils.isEmpty(textColor)) {
            action.setTextColor(Color.parseColor(textColor));
        }
        mActionBar.addRightAction(action);
        mButtons.put(tapEvent, action);
        return true;
    }

    @Override
    public boolean removeButton(String jsonStr) {
        Action action = mButtons.remove(JSONObject.parseObject(jsonStr).getString("tapEvent"));
        if (action == null) {
            return false;
        }
        mActionBar.removeAction(action);
        return true;
    }

    @Override
    public boolean clearButtons(String jsonStr) {
        for (Action action : mButtons.values()) {
            mActionBar.removeAction(action);
        }
        mButtons.clear();
        return true;
    }

    /**
     * {"text", "tapEvent"}: an entry of the menu that the "..." action opens; a text already there is
     * kept as it is.
     */
    @Override
    public boolean addMenuItem(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        String text = json.getString("text");
        if (!TextUtils.isEmpty(text) && !mMenuItems.containsKey(text)) {
            mMenuItems.put(text, json.getString("tapEvent"));
            if (!menuBeHide) {
                showMenuAction();
            }
        }
        return true;
    }

    @Override
    public boolean removeMenuItem(String jsonStr) {
        String tapEvent = JSONObject.parseObject(jsonStr).getString("tapEvent");
        for (Map.Entry<String, String> entry : mMenuItems.entrySet()) {
            if (TextUtils.equals(tapEvent, entry.getValue())) {
                mMenuItems.remove(entry.getKey());
                break;
            }
        }
        if (mMenuItems.isEmpty()) {
            hideMenuAction();
        }
        return true;
    }

    @Override
    public boolean clearMenuItems(String jsonStr) {
        mMenuItems.clear();
        hideMenuAction();
        return true;
    }

    @Override
    public boolean showMenu(String jsonStr) {
        menuBeHide = false;
        if (!mMenuItems.isEmpty()) {
            showMenuAction();
        }
        return true;
    }

    @Override
    public boolean hideMenu(String jsonStr) {
        menuBeHide = true;
        hideMenuAction();
        return true;
    }

    private void showMenuAction() {
        if (mMenuAction == null) {
            mMenuAction = new TextAction("\u22ef", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragment.getActivity() == null) {
                        return;
                    }
                    final List<String> texts = new ArrayList<>(mMenuItems.keySet());
                    CoPopupMenu menu = new CoPopupMenu(mFragment.getActivity(), 1);
                    menu.addMenus(texts.toArray(new String[texts.size()]));
                    menu.setOnSelectMenuListener(new CoPopupMenu.OnSelectMenuListener() {
                        @Override
                        public void onSelectMenu(int position, String menuItem) {
                            fireTapEvent(mMenuItems.get(menuItem));
                        }
                    });
                    menu.show(v);
                }
            });
            mActionBar.addRightAction(mMenuAction);
        } else {
            mActionBar.showAction(mMenuAction);
        }
    }

    private void hideMenuAction() {
        if (mMenuAction != null) {
            mActionBar.hideAction(mMenuAction);
        }
    }

    @Override
    public boolean close(String jsonStr) {
        mNavigatorHandler.close();
        return true;
    }

    @Override
    public boolean back(String jsonStr) {
        return mNavigatorHandler.goBack();
    }

    @Override
    public boolean reload(String jsonStr) {
        mNavigatorHandler.reload();
        return true;
    }

    /**
     * A new page in the same container: its buttons and menu go, and the page's handlers for
     * reload, back and close are dropped.
     */
    @Override
    public boolean reset(String jsonStr) {
        clearButtons(null);
        clearMenuItems(null);
        mNavigatorHandler.removeEvent("reload");
        mNavigatorHandler.removeEvent("back");
        mNavigatorHandler.removeEvent("close");
        return true;
    }

    /**
     * {"color": "#rrggbb"}: the bar's colour.
     */
    @Override
    public boolean setBackground(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        String color = JSONObject.parseObject(jsonStr).getString("color");
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        mActionBar.setBackgroundColor(Color.parseColor(color));
        return true;
    }

    @Override
    public boolean showSearchBar(String jsonStr) {
        return false;
    }

    @Override
    public boolean hideSearchBar(String jsonStr) {
        return false;
    }
}
