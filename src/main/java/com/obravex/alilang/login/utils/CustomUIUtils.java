/*
 * Adds a title bar to a parent view, using the custom TitleBarView registered with LoginManager or
 * a new DefaultTitleBar when none is set, then wires the back click listener and sets the title
 * text.
 */
package com.obravex.alilang.login.utils;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.TitleBarView;
import com.obravex.alilang.login.widget.DefaultTitleBar;

public class CustomUIUtils {
    public static void initTitleBar(LayoutInflater layoutInflater, ViewGroup parentView, View.OnClickListener backAction, @StringRes int title) {
        TitleBarView titleBarView;
        if (LoginManager.getInstance().getCustomTitlebar() == null) {
            titleBarView = new DefaultTitleBar();
        } else {
            titleBarView = LoginManager.getInstance().getCustomTitlebar();
        }
        // The view is created and added before the back button and title views are fetched from
        // the title bar.
        parentView.addView(titleBarView.createView(layoutInflater, parentView));
        titleBarView.getBackBtnView().setOnClickListener(backAction);
        titleBarView.getTitleView().setText(title);
    }
}
