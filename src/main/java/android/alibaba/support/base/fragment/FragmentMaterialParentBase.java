/*
 * Base fragment that inflates its content layout, optionally inserts a toolbar layout into the
 * appbar view, and can add a bottom bar to the bottom container of an ActivityParentSecondary
 * host. onCreateView runs head setup, then body setup, then bottom setup. Subclasses plug in
 * through getLayoutContent, getToolbarLayout, getBottomBarLayout and the init and rotate hooks.
 * Head setup requested while hidden only sets isConfigureChanged, which onHiddenChanged later
 * replays as onScreenRotate. The bottom bar lives in the activity's container, not the fragment
 * view, so its visibility follows the inherited isShown flag and it is removed explicitly when the
 * view is destroyed.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentMaterialParentBase extends FragmentParentBase {
    /**
     * parent activity 是否为 ActivityParentSecondary
     */
    protected boolean isParentSecondary = false;

    /**
     * fragment 隐藏时未能刷新头部, 待重新显示时再处理
     */
    protected boolean isConfigureChanged = false;
    /**
     * Last orientation received by onConfigurationChanged, replayed when the fragment is shown
     * again; portrait until a change arrives.
     */
    protected int mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    protected View mFragmentView;
    protected Toolbar mToolbar;
    protected ViewGroup mBottomBar;

    public void setParentSecondary(boolean isParentSecondary) {
        this.isParentSecondary = isParentSecondary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        // getLayoutContent defaults to -1, so subclasses must override it.
        View v = inflater.inflate(getLayoutContent(), null);
        this.mFragmentView = v;

        // The non-short-circuit & calls isMarginSidesInPadLand even on phones. Only left and right
        // padding are set; top and bottom become 0.
        if ((ScreenSizeUtil.isPad()) & isMarginSidesInPadLand()) {
            mFragmentView.setPadding((int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land),
                    0, (int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0);
        }

        initHeadControl(v);
        initBodyControl(v);

        // The bottom bar is built only when the host is an ActivityParentSecondary, its container
        // exists and a positive layout id is given; the default -1 skips it.
        if (getActivity() instanceof ActivityParentSecondary) {
            ActivityParentSecondary activity = (ActivityParentSecondary) getActivity();
            ViewGroup container_bottom = activity.getBottomContainer();
            if (getBottomBarLayout() > 0 && container_bottom != null) {
                initBottomControl((ViewGroup) v);
            }
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // The bar was added to the activity's container, so the fragment's own view teardown would
        // not remove it.
        if (mBottomBar != null && mBottomBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBottomBar.getParent()).removeView(mBottomBar);
        }
        mBottomBar = null;
        super.onDestroyView();
    }

    /**
     * 重新显示时, 补上隐藏期间被推迟的屏幕旋转处理
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a reveal replays the deferred rotation, using the stored orientation; clearing the
        // flag makes it run once.
        if (isConfigureChanged && !hidden) {
            onScreenRotate(mCurrentScreenOrientation);
            isConfigureChanged = false;
        }

        // Runs on both hide and show, so the bar follows the fragment either way.
        refreshBottomLayout();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /** 根据当前的状态 来 设置 bottom bar*/
        refreshBottomLayout();
    }

    /**
     * 根据fragment的状态更新底部bar,仅仅适合  parent activity 为 ActivityParentSecondary
     */
    protected void refreshBottomLayout() {
        // Does nothing until initBottomControl has created a bar, and again after onDestroyView
        // clears it.
        if (mBottomBar != null) {
            if (isShown) {
                mBottomBar.setVisibility(View.VISIBLE);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before onScreenRotate, so a later replay from onHiddenChanged uses the newest
        // orientation.
        mCurrentScreenOrientation = newConfig.orientation;
        onScreenRotate(newConfig.orientation);

        // Same tablet side padding as in onCreateView, skipped when the view has not been created.
        if (mFragmentView != null && (ScreenSizeUtil.isPad()) & isMarginSidesInPadLand()) {
            mFragmentView.setPadding((int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land),
                    0, (int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0);
        }
    }

    /**
     * <p>return 0 if you don't need toolbar</p>
     */
    public int getToolbarLayout() {
        return 0;
    }

    protected void onScreenRotate(int orientation) {
        /** Implement in subclass */
    }

    protected void initHeadControl(View view) {
        // Hidden fragments skip toolbar setup; the flag makes onHiddenChanged call onScreenRotate
        // when shown.
        if (isHidden()) {
            //deferred until the fragment is shown again.
            isConfigureChanged = true;
            return;
        }

        if (getToolbarLayout() > 0) {
            // Inflated against the fragment root for layout params but not attached. A Toolbar
            // already at index 0 is removed first, so repeated calls replace the toolbar rather
            // than stacking copies.
            View toolbarLayout = getLayoutInflater(null).inflate(getToolbarLayout(), (ViewGroup) view, false);
            View appbar = view.findViewById(R.id.appbar);
            if (toolbarLayout != null && appbar != null) {
                if (((ViewGroup) appbar).getChildAt(0) instanceof Toolbar) {
                    ((ViewGroup) appbar).removeViewAt(0);
                }

                ((ViewGroup) appbar).addView(toolbarLayout, 0);
            }
            // Searches the whole fragment view for the toolbar id. It is not reassigned when
            // getToolbarLayout returns 0.
            mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        }
    }

    protected void initBodyControl(View view) {
        /** implement in sub class. */
    }

    /**
     * 仅仅适合  parent activity 为 ActivityParentSecondary
     */
    protected void initBottomControl(ViewGroup container) {
        if (getActivity() instanceof ActivityParentSecondary) {
            ActivityParentSecondary activity = (ActivityParentSecondary) getActivity();
            ViewGroup container_bottom = activity.getBottomContainer();
            // Inflated with the container for layout params, then attached by the explicit
            // addView; the reference is kept for visibility changes and removal.
            mBottomBar = (ViewGroup) getActivity().getLayoutInflater().inflate(getBottomBarLayout(), container_bottom, false);
            if (mBottomBar != null){
                container_bottom.addView(mBottomBar);
            }
        }
    }

    /**
     * Default null; FragmentHomeBase passes this to the action bar as the title.
     */
    public String getActivityNavTitle() {
        return null;
    }

    protected int getLayoutContent() {
        return -1;
    }

    protected int getBottomBarLayout() {
        return -1;
    }

    protected ActionBar getSupportActionBar() {
        // Returns null when the inherited availability check fails or there is no activity, so
        // callers must null-check. The cast in getAppCompatActivity expects an AppCompatActivity
        // host.
        return isActivityAvaiable() && getAppCompatActivity() != null
                ? getAppCompatActivity().getSupportActionBar() : null;
    }

    protected AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public boolean isMarginSidesInPadLand() {
        // Default false, so tablet side padding is applied only when a subclass opts in.
        return false;
    }
}
