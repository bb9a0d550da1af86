/*
 * Drives a hybrid page's title bar for a fragment. The page container calls the INavigatorSetter
 * methods with JSON string parameters, and this class turns them into CoTitleBar actions, a popup
 * menu, a text or image title, and background colors. Clicks and menu choices go back through the
 * INavigatorHandler, either as navigation calls or as events fired to "QAPPageEventCenter". The
 * view setters must run before init and the lifecycle callbacks, which use those fields without
 * null checks. State shared across calls is dynamicActionMap, menuMap and the closeBeHide,
 * menuBeHide and backgroundDark flags, which later calls read.
 */
package com.ali.crm.base.weex.iwbloader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.crm.base.R;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.container.INavigatorHandler;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.taobao.qui.QUI;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.CoPopupMenu;
import com.taobao.qui.component.titlebar.Action;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 界面Navigator预置类. <br>
 * 实现不同app界面Navigator的个性化. <br>
 */
public class CrmNavigatorBar implements INavigatorSetter {

    /**
     * Page content view; it is hidden while the loading layout shows and made visible again by
     * onViewCreated and onViewRefreshed.
     */
    protected ViewGroup mContainerView;

    /**
     * Created only in initActionBar, so every other use checks it for null first.
     */
    protected DrawableAction mCloseAction;

    /**
     * The "more" button that opens mPopupMenu; addMenuAction rebuilds it and reset sets it back to
     * null.
     */
    protected DrawableAction mMenuAction;

    /**
     * Non-null only while the title shows a drawable, so setTextTitle and reset know whether there
     * is an image title to remove.
     */
    protected Action mTitleDrawableAction;

    /**
     * Latest action built from a rendered jsBundle view; a new jsBundle button removes the
     * previous one from the title bar first.
     */
    protected Action bundlerAction;

    /**
     * Custom right-side buttons keyed by tapEvent, or by "qn.JsBundle" for bundle buttons that
     * have none. Insertion order is kept so addMenuAction re-adds them in the order they were
     * first added.
     */
    protected Map<String, Action> dynamicActionMap = new LinkedHashMap<>();

    /**
     * Menu item text mapped to its tapEvent; the text is the key, so onSelectMenu looks events up
     * by the selected label.
     */
    protected Map<String, String> menuMap = new HashMap<>();

    /**
     * Created together with mMenuAction in addMenuAction, so it is non-null whenever mMenuAction
     * is.
     */
    protected CoPopupMenu mPopupMenu;

    protected INavigatorHandler mNavigatorHandler;

    protected CoPageContainer mPageContainer;

    /**
     * Set by hideClose; while true, onBack, onHiddenChanged and onViewCreated will not show the
     * close button.
     */
    protected boolean closeBeHide = false;

    /**
     * Set by hideMenu; while true, reset and onViewCreated do not re-add the menu button.
     */
    protected boolean menuBeHide = false;

    /**
     * When true, text buttons get white text and icon-font buttons are filtered to white;
     * setBackground sets it and later button additions read it.
     */
    protected boolean backgroundDark;

    protected Fragment mFragment;

    protected CoTitleBar mActionBar;

    protected ContentLoadingProgressBar mLoadingBar;

    protected View mLoadingLayout;

    /**
     * Turned off by progress -11 and back on by progress 100; it gates the loading layout in
     * onProgress while the title bar is hidden.
     */
    protected boolean isProcessEnable = true;

    /**
     * Views are not supplied here; the setters below must provide them before init.
     */
    public CrmNavigatorBar(Fragment fragment, INavigatorHandler container) {
        mFragment = fragment;
        mNavigatorHandler = container;
    }

    /**
     * With a visible title bar the actions are built and loading UI hidden at once; otherwise the
     * loading bar covers the page and the content stays hidden until onViewCreated,
     * onViewRefreshed or onError.
     */
    public void init() {
        QUI.setStatusBarColor(mFragment.getActivity(), R.color.qui_opacity_dark02);
        if (mActionBar.getVisibility() == View.VISIBLE) {
            initActionBar();
            mLoadingBar.hide();
            mLoadingLayout.setVisibility(View.GONE);
        } else {
            mLoadingBar.show();
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * The page's own back handler gets first chance; if it does not consume the press, navigation
     * history is tried. A false result means neither handled it, which the back click listener
     * turns into a close.
     */
    protected boolean onBack() {
        boolean result = mNavigatorHandler.onBack();
        if (!result) {
            result = mNavigatorHandler.goBack();
        }

        // If history remains after going back, the close button is shown; the call is posted to
        // the title bar's queue so it runs after the current click handling.
        if (mNavigatorHandler.canGoBack() && mCloseAction != null && !closeBeHide) {
            mActionBar.post(new Runnable() {
                @Override
                public void run() {
                    mActionBar.showAction(mCloseAction);
                }
            });
        }

        //内部页面之间跳转的后退
        return result;
    }

    protected void onClose() {
        mNavigatorHandler.onClose();
    }

    /**
     * 初始化所有和actionBar相关的UI.
     */
    protected void initActionBar() {
        // 设置标题栏返回键listener
        mActionBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when onBack reports nothing handled is the whole page closed.
                boolean result = onBack();
                if (!result) {
                    onClose();
                }
            }
        });

        // 设置关闭按钮
        mCloseAction = new DrawableAction(R.drawable.home_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // The close button is added but hidden at once; it appears only once there is history to
        // go back to.
        mCloseAction.setResId(R.id.titlebar_close);
        mActionBar.addLeftAction(mCloseAction);
        mActionBar.hideAction(mCloseAction);


        mActionBar.setBackActionDrawable(mFragment.getResources().getDrawable(R.drawable.back_blue));
        mActionBar.setBackgroundColor(mFragment.getResources().getColor(R.color.toolbar_bg_color));

        // Full width, height fitting the content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is a raw pixel value passed to setMargins, not scaled by screen density.
        layoutParams.setMargins(0, -65, 0, 0);
        mActionBar.setLayoutParams(layoutParams);
        mActionBar.setTitleTextColor(mFragment.getResources().getColor(R.color.white));

    }

    /**
     * The hidden argument is not used; close visibility is recomputed from history and closeBeHide
     * on every change.
     */
    public void onHiddenChanged(boolean hidden) {
        if (mNavigatorHandler.canGoBack() && mCloseAction != null && !closeBeHide) {
            mActionBar.showAction(mCloseAction);
        } else {
            if (mCloseAction != null) {
                mActionBar.hideAction(mCloseAction);
            }
        }
    }

    /**
     * 右上角Menu图片点击事件.
     */
    protected void onMenuActionClick() {
        // The popup is anchored to the menu button's view.
        mPopupMenu.show(mMenuAction.getView());
    }

    /**
     * 获得右上角菜单列表项, 刷新和动态menu项.
     *
     * @return 菜单名称列表
     */
    protected List<String> getMenuItem() {
        // Refresh always comes first, followed by custom labels in menuMap's key order; for
        // example menuMap {"Share"->"e1"} yields [Refresh, Share].
        String refresh = mFragment.getResources().getString(R.string.common_refresh);

        List<String> menuList = new ArrayList<>();
        menuList.add(refresh);
        menuList.addAll(menuMap.keySet());

        return menuList;
    }

    /**
     * 生成右上角menu动作.
     */
    protected void addMenuAction() {

        // Nothing is built while the fragment is detached from its activity.
        if (mFragment.getActivity() != null) {
            // 先删除之
            if (null != mMenuAction) {
                // The old menu button is removed so a rebuild never leaves two.
                mActionBar.removeAction(mMenuAction);
            }

            // 设置右上角按钮
            mMenuAction = new DrawableAction(R.drawable.home_more_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuActionClick();
                }
            });

            // Custom buttons are taken off and re-added after the menu button so they keep a fixed
            // order relative to it.
            for (Action action : dynamicActionMap.values()) {
                mActionBar.removeAction(action);
            }

            mMenuAction.setResId(R.id.titlebar_plugin_more);
            mActionBar.addRightAction(mMenuAction);

            for (Action action : dynamicActionMap.values()) {
                mActionBar.addRightAction(action);
                // Text color is reapplied because a dark background may have been set after these
                // buttons were created.
                if (backgroundDark && action instanceof TextAction) {
                    action.setTextColor(mFragment.getResources().getColor(R.color.white));
                }
            }

            // 加入弹出菜单
            mPopupMenu = new CoPopupMenu(mFragment.getActivity(), 1);
            List<String> menuList = getMenuItem();
            // The popup is rebuilt from menuMap each time, so items stored by addMenuItem before
            // any menu existed appear here.
            mPopupMenu.addMenus(menuList.toArray(new String[menuList.size()]));
            mPopupMenu.setOnSelectMenuListener(new CoPopupMenu.OnSelectMenuListener() {
                @Override
                public void onSelectMenu(int position, String menuItem) {
                    // The outer class is named explicitly because the listener method has the same
                    // name.
                    CrmNavigatorBar.this.onSelectMenu(position, menuItem);
                }
            });

            // 动态设置右上角icon
            if (backgroundDark) {
                mMenuAction.setDrawable(R.drawable.home_more_white);
            }
        }
    }

    /**
     * Items are matched by label, not position; a label equal to the refresh string reloads, any
     * other fires its tapEvent.
     */
    protected void onSelectMenu(int id, String menuItem) {
        String refresh = mFragment.getResources().getString(R.string.common_refresh);

        // 点击了刷新按钮
        if (TextUtils.equals(menuItem, refresh)) {
            mNavigatorHandler.onReload();
        } else {
            // 其他menuItem点击
            String tapEvent = menuMap.get(menuItem);
            // Labels with no stored or an empty event fire nothing.
            if (!TextUtils.isEmpty(tapEvent)) {
                // 触发menuItem自定义的tapEvent事件
                mNavigatorHandler.fireEvent("QAPPageEventCenter", tapEvent, new JSONObject(), new DefaultCallbackConext());
            }
        }
    }

    @Override
    public boolean setNavBarTitle(String navBarTitle) {
        try {
            // navBarTitle is expected as JSON; a string that fails to parse is used as plain title
            // text in the JSONException branch.
            JSONObject jsonObject = JSONObject.parseObject(navBarTitle);
            String title = jsonObject.getString("title");
            String iconUrl = jsonObject.getString("iconImg");
            String iconName = jsonObject.getString("iconName");

            //iconImg为空时读取icon字段
            if (TextUtils.isEmpty(iconUrl)){
                // Example: {"iconImg":"","icon":"a.png"} loads "a.png".
                iconUrl = jsonObject.getString("icon");
            }

            IQAPImgLoaderAdapter loaderAdapter = QAPSDKManager.getInstance().getImageLoaderAdapter();
            // Priority is title text, then image URL, then icon font name, else an empty text
            // title; the image options need the SDK's image loader and are skipped without it.
            if (!TextUtils.isEmpty(title)) {
                setTextTitle(jsonObject.getString("title"));
            } else if (!TextUtils.isEmpty(iconUrl) && loaderAdapter != null) {
                // Loading is asynchronous, so the image title replaces the current title only when
                // the callback fires.
                loaderAdapter.loadImage(iconUrl, new IQAPImgLoaderAdapter.ImageListener() {
                    @Override
                    public void onImageFinish(String s, Drawable drawable) {
                        setTitleDrawableAction(drawable);
                    }
                });
            } else if (!TextUtils.isEmpty(iconName) && loaderAdapter != null) {
                loaderAdapter.loadIconFont(iconName, new IQAPImgLoaderAdapter.ImageListener() {
                    @Override
                    public void onImageFinish(String s, Drawable drawable) {
                        setTitleDrawableAction(drawable);
                    }
                });
            } else {
                // Clears the text and any image title.
                setTextTitle("");
            }
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(navBarTitle)) {
                setTextTitle(navBarTitle);
            }
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception is only printed and leaves the title unchanged; the method
            // returns true in every case.
            e.printStackTrace();
        }

        return true;
    }

    protected void setTextTitle(String title) {
        // The drawable title is dropped before setting text, and the field is cleared so that
        // reset has nothing to remove.
        if (mTitleDrawableAction != null) {
            mActionBar.replaceTitleAction(null);
            mTitleDrawableAction = null;
        }
        setActionBarTitle(title);
    }

    /**
     * Protected so subclasses can change how text reaches the title bar without touching the
     * image-title handling in setTextTitle.
     */
    protected void setActionBarTitle(String title){
        mActionBar.setTitle(title);
    }

    /**
     * Stored so setTextTitle and reset can later remove it; replaceTitleAction drops any earlier
     * title action.
     */
    protected void setTitleDrawableAction(final Drawable drawable){
        mTitleDrawableAction = new DrawableAction(drawable);
        mActionBar.replaceTitleAction(mTitleDrawableAction);
    }

    @Override
    public boolean setNavBarHide() {
        // Only visibility changes; while hidden, onProgress shows the loading layout instead of
        // the page container's progress.
        mActionBar.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean setNavBarShow() {
        mActionBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean addButton(String params) {
        // Button kind is chosen in order: icon font (iconName), image (iconImg), rendered bundle
        // (jsBundle), then plain text. Returns false when the tapEvent is already a key in
        // dynamicActionMap.
        JSONObject jsonObject = JSONObject.parseObject(params);
        final String iconName = jsonObject.getString("iconName");
        final String service = jsonObject.getString("iconImg");
        final JSONObject jsonBundle = jsonObject.getJSONObject("jsBundle");
        final String event = jsonObject.getString("tapEvent");
        String textColor = jsonObject.getString("textColor");
        //如果TapEvent冲突直接返回
        if (dynamicActionMap.containsKey(event)) {
            return false;
        } else {
            // Shared by the icon-font and image paths; the button is added and stored only when
            // the drawable arrives.
            final IQAPImgLoaderAdapter.ImageListener imgListener = new IQAPImgLoaderAdapter.ImageListener() {
                @Override
                public void onImageFinish(String s, Drawable originDrawable) {
                    // A null drawable adds nothing and stores nothing, though addButton has
                    // already returned true.
                    if (originDrawable != null) {
                        Drawable wrappedDrawable = originDrawable;
                        // Only icon-font drawables are tinted; image drawables keep their own
                        // colors.
                        if (!TextUtils.isEmpty(iconName)) {
                            wrappedDrawable = DrawableCompat.wrap(originDrawable);
                            DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(0xff5f646e));
                            if (backgroundDark) {
                                // The filter multiplies each RGB channel by 0 and adds 255, so
                                // every pixel becomes white while alpha is kept.
                                wrappedDrawable.setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));
                            }
                        }
                        Action action = new DrawableAction(wrappedDrawable, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //事件触发
                                mNavigatorHandler.fireEvent("QAPPageEventCenter", event,null, new DefaultCallbackConext());
                            }
                        });
                        // All custom buttons share this resource id.
                        action.setResId(R.id.titlebar_plugin_custom);
                        mActionBar.addRightAction(action);

                        dynamicActionMap.put(event, action);
                    }
                }
            };

            if (!TextUtils.isEmpty(iconName) && QAPSDKManager.getInstance().getImageLoaderAdapter() != null) {
                QAPSDKManager.getInstance().getImageLoaderAdapter().loadIconFont(iconName, imgListener);
            } else {
                if (!TextUtils.isEmpty(service) && QAPSDKManager.getInstance().getImageLoaderAdapter() != null) {
                    // 加载图片后仍继续添加文字按钮
                    QAPSDKManager.getInstance().getImageLoaderAdapter().loadImage(service, imgListener);
                } else if (jsonBundle != null) {
                    // Only one bundle action stays in the title bar; a new jsBundle request
                    // removes the previous view first.
                    if (bundlerAction != null) {
                        mActionBar.removeAction(bundlerAction);
                    }
                    final String jsonBundleUrl = jsonBundle.getString("url");
                    final JSONObject jsonBundleParams = jsonBundle.getJSONObject("param");

                    // Compiled once on first use and shared by all instances through the static
                    // field.
                    if (nonDigitPattern == null) {
                        nonDigitPattern = Pattern.compile("[^0-9]");
                    }
                    // Every non-digit character is stripped, so "88rpx" becomes "88" and "1.5"
                    // becomes "15".
                    String widthStr = nonDigitPattern.matcher(jsonBundle.getString("width")).replaceAll("").trim();
                    String heightStr = nonDigitPattern.matcher(jsonBundle.getString("height")).replaceAll("").trim();

                    int deviceWidth = mFragment.getResources().getDisplayMetrics().widthPixels;
                    if (!TextUtils.isDigitsOnly(widthStr) || !TextUtils.isDigitsOnly(heightStr)) {
                        return false;
                    }
                    // Sizes are given against a 750-unit design width and scaled to screen pixels;
                    // 88 on a 1080-pixel-wide screen gives 88*1080/750 = 126 after integer
                    // division. Height also scales by width, keeping the aspect ratio.
                    final int width = Integer.parseInt(widthStr) * deviceWidth / 750;
                    final int height = Integer.parseInt(heightStr) * deviceWidth / 750;
                    // Rendering is asynchronous; the action is added in onViewCreated, while this
                    // method returns true at once.
                    mNavigatorHandler.renderView(jsonBundleUrl, jsonBundleParams, new IQAPRenderListener() {
                        @Override
                        public void onViewCreated(final View view, String s) {
                            // Transparent so the title bar background shows through.
                            view.setBackgroundDrawable(new ColorDrawable(0x00000000));
                            // Enable, visibility and listener requests on this action do nothing;
                            // the action only supplies the rendered view.
                            bundlerAction = new Action() {
                                @Override
                                public View getView() {
                                    return view;
                                }

                                @Override
                                public void setEnabled(boolean enabled) {

                                }

                                @Override
                                protected View buildContentView(Context context) {
                                    // The size computed above is applied when the title bar builds
                                    // the action's content.
                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                                    view.setLayoutParams(layoutParams);
                                    view.setId(R.id.titlebar_plugin_custom);
                                    return view;
                                }

                                @Override
                                protected void setVisible(boolean visible) {

                                }

                                @Override
                                public void setActionListener(View.OnClickListener onClickListener) {

                                }
                            };
                            mActionBar.addRightAction(bundlerAction);
                            // The fallback key matches the default that removeButton uses.
                            if (TextUtils.isEmpty(event)) {
                                dynamicActionMap.put("qn.JsBundle", bundlerAction);
                            } else {
                                dynamicActionMap.put(event, bundlerAction);
                            }
                        }

                        @Override
                        public void onViewRefreshed(String s) {

                        }

                        @Override
                        public void onError(String s, String s1) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                    return true;
                }
                // Text fallback, also reached when an icon or image was named but no image loader
                // exists; "text" may be absent.
                String btnMsg = jsonObject.getString("text");
                Action action = new TextAction(btnMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //事件触发
                        mNavigatorHandler.fireEvent("QAPPageEventCenter", event, new JSONObject(), new DefaultCallbackConext());
                    }
                });
                //将添加的Button挂载在titlebar
                action.setResId(R.id.titlebar_plugin_custom);
                mActionBar.addRightAction(action);

                if (backgroundDark) {
                    ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.white));
                }

                // A non-empty textColor switches the text to white; the given value is only tested
                // for presence.
                if (!TextUtils.isEmpty(textColor)) {
                    ((TextAction) action).setTextColor(Color.parseColor("#FFFFFF"));
                }

                // Text buttons are stored right away, unlike image buttons which wait for their
                // drawable.
                dynamicActionMap.put(event, action);

            }
        }
        return true;
    }

    @Override
    public boolean removeButton(String params) {
        // A missing or empty tapEvent targets the bundle button stored under "qn.JsBundle".
        // Returns false when nothing is stored under the key, as with an image button still
        // loading.
        JSONObject jsonObject = JSONObject.parseObject(params);
        //如果没找到tapEvent则默认为 qn.JsBundle
        String tapEvent = jsonObject.getString("tapEvent");
        if (TextUtils.isEmpty(tapEvent)) {
            tapEvent = "qn.JsBundle";
        }

        Action action = dynamicActionMap.get(tapEvent);
        if (action != null) {
            mActionBar.removeAction(action);
            dynamicActionMap.remove(tapEvent);
            return true;
        }
        return false;
    }

    @Override
    public boolean clearButtons(String params) {
        // params is ignored; every custom button, bundle ones included, is removed, while menu
        // items stay.
        for (Action action : dynamicActionMap.values()) {
            mActionBar.removeAction(action);
        }
        dynamicActionMap.clear();
        return true;
    }

    @Override
    public boolean addMenuItem(String params) {
        // Labels are unique: a repeated text is ignored even with a different event. Without a
        // menu button the item is only stored, and addMenuAction adds it later.
        JSONObject jsonObject = JSONObject.parseObject(params);
        String menuText = jsonObject.getString("text");
        String menuEvent = jsonObject.getString("tapEvent");

        if (!menuMap.containsKey(menuText)) {
            if (mMenuAction != null) {
                mPopupMenu.addMenu(R.string.text_with_bracket, menuText);
            }
            menuMap.put(menuText, menuEvent);
        }
        return true;
    }

    @Override
    public boolean removeMenuItem(String params) {
        // Reverse lookup by event; only the first matching label in menuMap's key order is
        // removed, and an empty deleteText means no match.
        JSONObject jsonObject = JSONObject.parseObject(params);
        String menuEvent = jsonObject.getString("tapEvent");

        String deleteText = "";
        for (Map.Entry<String, String> entry : menuMap.entrySet()) {
            if (TextUtils.equals(menuEvent, entry.getValue())) {
                deleteText = entry.getKey();
                break;
            }
        }

        if (!TextUtils.isEmpty(deleteText)) {
            if (mMenuAction != null) { //支持菜单的动态删除
                mPopupMenu.removeMenu(deleteText);
            }
            menuMap.remove(deleteText);
        }
        return true;
    }

    @Override
    public boolean clearMenuItems(String params) {
        // The menu is rebuilt with only the refresh item; addMenuAction runs regardless of
        // menuBeHide.
        if (mPopupMenu != null) {
            mActionBar.removeAction(mMenuAction);
        }
        menuMap.clear();
        addMenuAction();
        return true;
    }

    @Override
    public boolean hideBack(String params) {
        // Visibility only; the back listener set in initActionBar is untouched.
        mActionBar.setBackActionVisible(false);
        return true;
    }

    @Override
    public boolean showBack(String params) {
        mActionBar.setBackActionVisible(true);
        return true;
    }

    @Override
    public boolean hideClose(String params) {
        // The flag is set even before the close button exists, so later automatic shows stay
        // suppressed.
        if (mCloseAction != null) {
            mActionBar.hideAction(mCloseAction);
        }
        closeBeHide = true;
        return true;
    }

    @Override
    public boolean showClose(String params) {
        if (mCloseAction != null) {
            mActionBar.showAction(mCloseAction);
        }
        closeBeHide = false;
        return true;
    }

    @Override
    public boolean hideMenu(String params) {
        // Hides without removing, so showMenu can reveal the same button.
        menuBeHide = true;
        if (mMenuAction != null) {
            mActionBar.hideAction(mMenuAction);
        }
        return true;
    }

    @Override
    public boolean showMenu(String params) {
        // Builds the menu if none exists yet, such as after a reset while hidden.
        if (mMenuAction != null) {
            mActionBar.showAction(mMenuAction);
        } else {
            addMenuAction();
        }
        menuBeHide = false;
        return true;
    }

    @Override
    public boolean close(String params) {
        // Calls the handler's close, a different handler method from onClose used by the close
        // button.
        mNavigatorHandler.close();
        return true;
    }

    @Override
    public boolean reload(String params) {
        mNavigatorHandler.reload();
        return true;
    }

    @Override
    public boolean reset(String param) {
        // Returns the bar to its initial state: custom buttons, menu items and any image title are
        // dropped, the menu is rebuilt unless hidden, and the page's reload, back and close event
        // handlers are removed. The text title is kept.
        if (mMenuAction != null) {
            mActionBar.removeAction(mMenuAction);
            mMenuAction = null;
        }
        mActionBar.removeAllActions(2);

        dynamicActionMap.clear();
        menuMap.clear();


        if (!menuBeHide) {
            addMenuAction();
        }

        if (mTitleDrawableAction != null) {
            mActionBar.replaceTitleAction(null);
            mTitleDrawableAction = null;
        }

        mNavigatorHandler.removeEvent("reload");
        mNavigatorHandler.removeEvent("back");
        mNavigatorHandler.removeEvent("close");

        return true;
    }

    @Override
    public boolean back(String params) {
        // Goes back in history directly, skipping the page's onBack hook and the close fallback.
        return mNavigatorHandler.goBack();
    }

    @Override
    public boolean showSearchBar(String params) {
        // No search bar here; false reports the request as unsupported.
        return false;
    }

    @Override
    public boolean hideSearchBar(String params) {
        return false;
    }

    @Override
    public boolean setBackground(String params) {
        // params is JSON such as {"color":"#FF6600"}. "default" keeps the container style only, a
        // value containing "amp" uses the drawable background, and any other value goes through
        // Color.parseColor, which throws on text it cannot parse.
        if (!TextUtils.isEmpty(params)
                && mFragment.getContext() != null) {
            JSONObject data = JSONObject.parseObject(params);
            String colorStr = data.getString("color");

            if (!TextUtils.isEmpty(colorStr)) {
                if (TextUtils.equals("default", colorStr)) {
                    mPageContainer.setStyle(R.style.Component_PageContainer_Immersive);
                } else if (colorStr.contains("amp")) {
                    mPageContainer.setStyle(R.style.Component_PageContainer_Immersive);
                    mActionBar.setBackground(ContextCompat.getDrawable(mFragment.getContext(), R.drawable.qui_titlebar_bg));
                } else {
                    int color = Color.parseColor(colorStr);
                    mPageContainer.setStyle(R.style.Component_PageContainer_Immersive);
                    mActionBar.setBackgroundColor(color);
                }
                // Every accepted color, "default" included, switches the icons and text to white.
                if (mCloseAction != null) {
                    mCloseAction.setDrawable(R.drawable.home_close_white);
                }
                if (mMenuAction != null) {
                    mMenuAction.setDrawable(R.drawable.home_more_white);
                }
                for (Action action : dynamicActionMap.values()) {
                    if (action instanceof TextAction) {
                        ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.white));
                    }
                }
                // Later addButton and addMenuAction calls read this to color new buttons.
                backgroundDark = true;

                return true;
            }
        }

        // 这里也需要判断当前关闭按钮和更多按钮非空
        if (mCloseAction != null) {
            // Reached when params, context or color is missing: icons and text revert to their
            // normal colors.
            mCloseAction.setDrawable(R.drawable.home_close);
        }
        if (mMenuAction != null) {
            mMenuAction.setDrawable(R.drawable.home_more);
        }

        for (Action action : dynamicActionMap.values()) {
            if (action instanceof TextAction) {
                ((TextAction) action).setTextColor(mFragment.getResources().getColor(R.color.actionbar_home_text_color));
            }
        }

        backgroundDark = false;

        return true;
    }

    public void setTitleBar(CoTitleBar titleBar) {
        mActionBar = titleBar;
    }

    public void setLoadingProgressBar(ContentLoadingProgressBar mProgressBar) {
        this.mLoadingBar = mProgressBar;
    }

    public void setLoadingProgressLayout(View loadingProgress) {
        this.mLoadingLayout = loadingProgress;
    }

    public void setContainerView(ViewGroup containerView) {
        mContainerView = containerView;
    }

    public void setPageContainer(CoPageContainer container) {
        mPageContainer = container;
    }

    /**
     * Called when the page has rendered: progress completes, loading UI hides and the content
     * shows. Close appears if there is history and it isn't hidden, and the menu is added unless
     * hidden or already in the title bar.
     */
    public void onViewCreated(View view) {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);

        if (mNavigatorHandler.canGoBack() && mCloseAction != null && !closeBeHide) {
            mActionBar.showAction(mCloseAction);
        }

        if (!menuBeHide && !mActionBar.contains(mMenuAction)) {
            addMenuAction();
        }
    }

    /**
     * Both loading UI and content are hidden, leaving the area empty.
     */
    public void onError(String s, String s1) {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }

    /**
     * -1 is ignored and -11 disables progress until a later 100. Other values go to the page
     * container while the title bar is visible; while hidden, the loading layout shows only for 10
     * < progress < 100 with progress enabled. Example: 50 with a hidden bar shows loading and
     * hides content, 5 does nothing, and 100 hides nothing here.
     */
    public void onProgress(int progress) {
        if (progress == -1) {
            //-1 不做处理
        } else if (progress == -11) {
            //进度条不可用
            isProcessEnable = false;
            mPageContainer.enableProgress(false);
        } else {
            if (progress == 100) {
                //进度条可用
                isProcessEnable = true;
                mPageContainer.enableProgress(true);
            }

            if (mActionBar.getVisibility() == View.VISIBLE) {
                //导航条显示时使用PageContainer的进度条
                if (mPageContainer != null) {
                    mPageContainer.setProgress(progress);
                }
            } else {
                //导航条隐藏才会使用progressBar
                if (progress > 10 && isProcessEnable) {
                    if (progress < 100) {
                        mLoadingBar.show();
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        mContainerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Only the flag changes; existing buttons keep their current colors until re-added.
     */
    public void setBackgroundDarK(boolean backgroundDark) {
        this.backgroundDark = backgroundDark;
    }

    /**
     * Same view changes as onViewCreated, without touching the close or menu buttons.
     */
    public void onViewRefreshed() {
        mPageContainer.setProgress(100);
        mLoadingBar.hide();
        mLoadingLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Used by addButton to strip non-digits from jsBundle sizes.
     */
    private static Pattern nonDigitPattern;
}
