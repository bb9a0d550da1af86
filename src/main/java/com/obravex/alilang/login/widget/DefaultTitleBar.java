/*
 * Supplies the title bar used through TitleBarView: createView inflates the layout and keeps its
 * back view and title text view. The getters return null until createView has run.
 */
package com.obravex.alilang.login.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obravex.alilang.login.R;
import com.obravex.alilang.login.TitleBarView;

public class DefaultTitleBar implements TitleBarView {

    private View mBackLayout;

    private TextView mTitle;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_title_bar, parent, false);
        mBackLayout = view.findViewById(R.id.ll_back);
        mTitle = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public View getBackBtnView() {
        return mBackLayout;
    }

    @Override
    public TextView getTitleView() {
        return mTitle;
    }
}
