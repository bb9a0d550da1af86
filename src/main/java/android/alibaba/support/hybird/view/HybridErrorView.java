package android.alibaba.support.hybird.view;

import android.alibaba.support.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 页面加载失败时显示，点击重新加载(由 HybridView 处理点击)
 */
public class HybridErrorView extends FrameLayout {

    public HybridErrorView(Context context) {
        this(context, null);
    }

    public HybridErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_hybrid_error, this, true);
        setClickable(true);
    }
}
