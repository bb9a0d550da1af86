package com.alibaba.intl.android.picture.widget.gesture;

public interface FlingAnimationListener {

    void onMove(float x, float y);

    void onComplete();
}
