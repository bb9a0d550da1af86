package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * qapslider 组件：轮播，一次显示一个子组件。
 * 属性 index 选中一页，autoPlay 与 interval（毫秒，默认 3000）自动翻页，翻到最后一页后回到第一页；
 * 每次换页向页面发出 change 事件 {"index": n}。
 */
public class PortableSlider extends WXVContainer<FrameLayout> {

    private static final int DEFAULT_INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIndex = 0;
    private boolean mAutoPlay = false;
    private int mInterval = DEFAULT_INTERVAL;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            FrameLayout host = getHostView();
            if (host != null && host.getChildCount() > 0) {
                setIndex((mIndex + 1) % host.getChildCount());
            }
            schedule();
        }
    };

    public PortableSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    protected void addSubView(View child, int index) {
        super.addSubView(child, index);
        showCurrent();
    }

    /**
     * An index outside the pages is ignored.
     */
    @WXComponentProp(name = "index")
    public void setIndex(int index) {
        FrameLayout host = getHostView();
        if (host == null || index < 0 || index >= host.getChildCount() || index == mIndex) {
            return;
        }
        mIndex = index;
        showCurrent();
        Map<String, Object> params = new HashMap<>(1);
        params.put("index", index);
        fireEvent("change", params);
    }

    @WXComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        schedule();
    }

    /**
     * A value of 0 or less keeps the default of 3000 ms.
     */
    @WXComponentProp(name = "interval")
    public void setInterval(int interval) {
        mInterval = interval > 0 ? interval : DEFAULT_INTERVAL;
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mNextPage);
        if (mAutoPlay) {
            mHandler.postDelayed(mNextPage, mInterval);
        }
    }

    private void showCurrent() {
        FrameLayout host = getHostView();
        if (host == null) {
            return;
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            host.getChildAt(i).setVisibility(i == mIndex ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void destroy() {
        mHandler.removeCallbacks(mNextPage);
        super.destroy();
    }
}
