package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.SupportManager;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 二级页面：带返回按钮的 Toolbar，下面是页面内容，最下面是底部栏容器
 * <pre>
 * 创建顺序：initRuntimeEnv -> 页面布局 -> initHeadControl -> initBodyControl
 * getLayoutContent() 给出页面内容布局，放入内容容器(mContentView)；
 * 返回 activity_parent_secondary 时只有 Toolbar 与空的内容容器
 * </pre>
 */
public abstract class ActivityParentSecondary extends ActivityParentBase {

    protected Toolbar mToolbar;
    protected View mToolbarCustomView;
    private ViewGroup mBottomContainer;
    private TextView mNavTextLeft;
    private String mActivityNavTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 主题要在 super.onCreate 之前设置，Toolbar 才能作为 ActionBar
        int theme = getActivityCurrentTheme();
        if (theme > 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
        initContentView();
        initHeadControl();
        initBodyControl();
    }

    private void initContentView() {
        setContentView(R.layout.activity_parent_secondary);
        mContentView = (ViewGroup) findViewById(R.id.id_content_activity_parent_secondary);
        mBottomContainer = (ViewGroup) findViewById(R.id.id_bottom_activity_parent_secondary);
        if (ScreenSizeUtil.isPad() && isMarginSidesInPadLand()) {
            int margin = getResources().getDimensionPixelSize(R.dimen.activity_sides_margin_in_pad_land);
            mContentView.setPadding(margin, 0, margin, 0);
        }
        int layoutContent = getLayoutContent();
        if (layoutContent > 0 && layoutContent != R.layout.activity_parent_secondary) {
            LayoutInflater.from(this).inflate(layoutContent, mContentView, true);
        }
    }

    /**
     * 进入页面时先读取参数等运行环境，此时还没有布局
     */
    protected void initRuntimeEnv() {
    }

    /**
     * 页面内容布局
     */
    protected int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    /**
     * 自定义的 Toolbar 布局(其中 Toolbar 的 id 为 toolbar)，0 为使用默认的 Toolbar
     */
    protected int getToolbarLayout() {
        return 0;
    }

    /**
     * 是否在 Toolbar 上放自定义的视图(getToolbarCustomViewLayout)；Material 页面默认放
     */
    public boolean isNeedToolbarCustomView() {
        return isMaterialDesign();
    }

    protected int getToolbarCustomViewLayout() {
        return 0;
    }

    public boolean isMaterialDesign() {
        return true;
    }

    protected void initHeadControl() {
        View appbar = findViewById(R.id.appbar);
        if (getToolbarLayout() > 0 && appbar instanceof ViewGroup) {
            View toolbarLayout = getLayoutInflater().inflate(getToolbarLayout(), (ViewGroup) appbar, false);
            if (((ViewGroup) appbar).getChildAt(0) instanceof Toolbar) {
                ((ViewGroup) appbar).removeViewAt(0);
            }
            ((ViewGroup) appbar).addView(toolbarLayout, 0);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar == null) {
            return;
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(isNeedActivityToolbarTitle());
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavIconLeftClickAction();
            }
        });
        if (isNavigationBackNull()) {
            mToolbar.setNavigationIcon(null);
        } else if (isNavIconLeftBack()) {
            setNavigationBackIcon();
        } else if (isNeedNavTextLeft()) {
            mNavTextLeft = new TextView(this);
            mNavTextLeft.setText(getActivityNavTextLeft());
            mNavTextLeft.setTextColor(Color.WHITE);
            mNavTextLeft.setGravity(Gravity.CENTER_VERTICAL);
            mNavTextLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavIconLeftClickAction();
                }
            });
            mToolbar.addView(mNavTextLeft, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        } else {
            setNavigationCloseIcon();
        }

        if (isNeedToolbarCustomView() && getToolbarCustomViewLayout() > 0) {
            mToolbarCustomView = getLayoutInflater().inflate(getToolbarCustomViewLayout(), mToolbar, false);
            // 位置由布局根节点的 layout_gravity 决定
            mToolbar.addView(mToolbarCustomView);
        }

        String title = mActivityNavTitle != null ? mActivityNavTitle : getActivityNavTitle();
        setActivityNavTitle(title == null ? "" : title);
    }

    protected void initBodyControl() {
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 内容下方的底部栏容器
     */
    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    /**
     * 页面标题，子类重写
     */
    public String getActivityNavTitle() {
        return null;
    }

    public void setActivityNavTitle(String title) {
        mActivityNavTitle = title;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * 导航按钮显示为返回箭头，点击调用 onNavIconLeftClickAction
     */
    public void setNavigationBackIcon() {
        setNavigationIcon(R.drawable.ic_md_arrow_back);
    }

    /**
     * 导航按钮显示为关闭，点击调用 onNavIconLeftClickAction
     */
    public void setNavigationCloseIcon() {
        setNavigationIcon(R.drawable.ic_md_close);
    }

    private void setNavigationIcon(int iconRes) {
        if (mToolbar == null) {
            return;
        }
        if (mNavTextLeft != null) {
            mNavTextLeft.setVisibility(View.GONE);
        }
        Drawable navIcon = ContextCompat.getDrawable(this, iconRes);
        SupportModuleOptions options = SupportManager.getSupportModuleOptions();
        if (navIcon != null && options != null && options.getColorTintNavigationIcon() > 0) {
            navIcon = navIcon.mutate();
            navIcon.setColorFilter(ContextCompat.getColor(this, options.getColorTintNavigationIcon()),
                    PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setNavigationIcon(navIcon);
    }

    /**
     * 为 true 时 Toolbar 左侧没有导航按钮
     */
    protected boolean isNavigationBackNull() {
        return false;
    }

    /**
     * 导航按钮不是返回箭头时(isNavIconLeftBack 为 false)，是否以文字(getActivityNavTextLeft)代替
     */
    public boolean isNeedNavTextLeft() {
        return false;
    }

    public String getActivityNavTextLeft() {
        return null;
    }

    /**
     * Toolbar 右侧的文字按钮，点击调用 onNavIconRightClickAction
     */
    public boolean isNeedNavTextRight() {
        return false;
    }

    public String getActivityNavTextRight() {
        return null;
    }

    /**
     * Toolbar 右侧的图标按钮(getActivityNavIconRight)，点击调用 onNavIconRightClickAction
     */
    public boolean isNeedNavIconRight() {
        return false;
    }

    public int getActivityNavIconRight() {
        return 0;
    }

    /**
     * 点击 Toolbar 右侧的按钮
     */
    public void onNavIconRightClickAction() {
    }

    /**
     * Toolbar 是否显示页面标题
     */
    public boolean isNeedActivityToolbarTitle() {
        return true;
    }

    /**
     * 平板横屏时内容两侧是否留白
     */
    public boolean isMarginSidesInPadLand() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isNeedNavTextRight() && !TextUtils.isEmpty(getActivityNavTextRight())) {
            MenuItem item = menu.add(Menu.NONE, R.id.id_menu_nav_right_activity_parent_secondary, Menu.NONE,
                    getActivityNavTextRight());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (isNeedNavIconRight() && getActivityNavIconRight() > 0) {
            MenuItem item = menu.add(Menu.NONE, R.id.id_menu_nav_right_activity_parent_secondary, Menu.NONE,
                    getActivityNavTitle());
            item.setIcon(getActivityNavIconRight());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_menu_nav_right_activity_parent_secondary) {
            onNavIconRightClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 页面菜单的显示标记，由子类按自己的参数给出；缺省为 0
     */
    public int getMenuDisplayFlag() {
        return 0;
    }

    /**
     * 点击 Toolbar 左侧返回按钮
     */
    public void onNavIconLeftClickAction() {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenRotateAfter(newConfig.orientation);
    }

    /**
     * 屏幕旋转之后
     *
     * @param orientation Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE
     */
    protected void onScreenRotateAfter(int orientation) {
    }
}
