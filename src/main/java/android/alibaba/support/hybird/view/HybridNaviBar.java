package android.alibaba.support.hybird.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * HybridView 顶部的导航栏，由 HybridView.ViewFactory 创建
 */
public class HybridNaviBar extends LinearLayout {

    public HybridNaviBar(Context context) {
        super(context);
    }

    public HybridNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
