package com.obravex.patternlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 手势密码页的标题栏
 */
public interface TitleBarView {
    /**
     * 创建标题栏，不添加到container中
     */
    View createView(LayoutInflater inflater, ViewGroup container);

    View getBackBtnView();

    TextView getTitleView();
}
