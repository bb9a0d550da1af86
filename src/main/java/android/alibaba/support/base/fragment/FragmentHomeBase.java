/*
 * Base for home-screen fragments that sets up the action bar and an optional drawer, and passes
 * app bar visibility choices to a host-supplied OnHeadListener. Subclasses shape the bar by
 * overriding the logo, tab, app bar and search view hooks. The same settings are reapplied when
 * the fragment is shown again or rotated while visible. The listener must be set before the view
 * is created, or the first pass of head and body setup finds it null and sends nothing.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.R;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;

public class FragmentHomeBase extends FragmentMaterialParentBase {
    private OnHeadListener mHeadListener;

    protected DrawerLayout mDrawerLayout;

    @Override
    protected void initHeadControl(View view) {
        super.initHeadControl(view);
        if (getSupportActionBar() != null) {
            if (!isParentSecondary) {
                getSupportActionBar().setLogo(getActivityLogoRes());
                getSupportActionBar().setTitle(getActivityNavTitle());
            } else if (getSupportToolbar() != null) {

                getSupportToolbar().setNavigationIcon(R.drawable.ic_md_arrow_back);
                getSupportToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }

            if (mHeadListener != null) {
                mHeadListener.setAppBarSearchVisible(isNeedDisplaySearchView());
            }
        }

    }

    @Override
    protected void initBodyControl(View view) {
        super.initBodyControl(view);

        if (mHeadListener != null) {
            // The shadow is shown only when no tabs are displayed; with the default
            // isNeedDisplayTab of true it is hidden.
            mHeadListener.setAppBarShadowVisible(!isNeedDisplayTab());
            mHeadListener.setAppBarVisible(isNeedDisplayAppBar());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the reveal matters: all three app bar settings are sent again and the logo and
        // title are set again. Unlike initHeadControl, this path never sets up the back arrow.
        if (!hidden) {
            if (mHeadListener != null) {
                mHeadListener.setAppBarShadowVisible(!isNeedDisplayTab());
                mHeadListener.setAppBarVisible(isNeedDisplayAppBar());
                mHeadListener.setAppBarSearchVisible(isNeedDisplaySearchView());
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setLogo(getActivityLogoRes());
                actionBar.setTitle(getActivityNavTitle());
            }
        }
    }

    @Override
    protected void onScreenRotate(int orientation) {
        super.onScreenRotate(orientation);
        // Head setup is rebuilt only while visible; a hidden fragment is refreshed by
        // onHiddenChanged when it is shown.
        if (!isHidden()) {
            initHeadControl(mFragmentView);
        }
    }

    public void setHeadListener(OnHeadListener headListener) {
        this.mHeadListener = headListener;
    }

    @Nullable
    public OnHeadListener getHeadListener() {
        return this.mHeadListener;
    }


    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public void openDrawerLayout() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().openDrawer(Gravity.START);
        }

    }

    /**
     * Same as openDrawerLayout: opens the drawer from the start edge if one has been set,
     * otherwise does nothing.
     */
    protected void onNavIconLeftClickAction() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().openDrawer(Gravity.START);
        }
    }

    @DrawableRes
    public int getActivityLogoRes() {
        // Default 0 passes no drawable; subclasses return a drawable id to show as the logo.
        return 0;
    }


    public boolean isNeedDisplayTab() {
        return true;
    }

    public boolean isNeedDisplayAppBar() {
        return true;
    }

    public boolean isNeedDisplaySearchView() {
        return false;
    }

    /**
     * Implemented by the host that owns the app bar; this class calls only the first three
     * methods.
     */
    public interface OnHeadListener {
        void setAppBarShadowVisible(boolean visible);

        void setAppBarVisible(boolean visible);

        void setAppBarSearchVisible(boolean visible);

        void setAppBarExpand(boolean expend, boolean anim);
    }
}
