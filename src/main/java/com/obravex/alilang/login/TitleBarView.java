/*
 * Supplies a replaceable title bar: createView builds it under a parent, while the getters return
 * its back control and title text.
 */
package com.obravex.alilang.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public interface TitleBarView {
    public View createView(LayoutInflater inflater, ViewGroup parent);

    public View getBackBtnView();

    public TextView getTitleView();
}
