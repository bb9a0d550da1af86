/*
 * Builds the standard title bar: it inflates the layout, tints the back text and title with the
 * theme color, and swaps the back icon when the theme gives one. It keeps the back row and title
 * views so the activity can read them through the getters after createView.
 */
package com.obravex.patternlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnf.dex2jar0;

class DefaultTitleBar implements TitleBarView {

    private View mBackLayout;
    private TextView mTitle;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Context context = inflater.getContext();
        // attachToRoot is false because the caller adds the returned view to the container itself,
        // as initView does with addView.
        View titleBarView = inflater.inflate(R.layout.view_titlebar_layout, container, false);
        LockTheme lockTheme = LockManager.getInstance().getTheme();
        // A theme color id of zero or below falls back to the library's own theme color resource.
        int titlebarColor = lockTheme.getThemeColor() > 0 ?
                lockTheme.getThemeColor() : R.color.patternlock_theme_color;
        TextView tvBack = (TextView) titleBarView.findViewById(R.id.tv_back);
        tvBack.setTextColor(context.getResources().getColor(titlebarColor));
        if (lockTheme.getBackIcon() > 0) {
            ImageView ivBack = (ImageView) titleBarView.findViewById(R.id.iv_back_icon);
            ivBack.setImageResource(lockTheme.getBackIcon());
        }
        mBackLayout = titleBarView.findViewById(R.id.ll_back);
        mTitle = (TextView) titleBarView.findViewById(R.id.title);
        mTitle.setTextColor(titleBarView.getResources().getColor(titlebarColor));
        return titleBarView;
    }

    @Override
    public View getBackBtnView() {
        // Returns null until createView has run.
        return mBackLayout;
    }

    @Override
    public TextView getTitleView() {
        return mTitle;
    }
}
