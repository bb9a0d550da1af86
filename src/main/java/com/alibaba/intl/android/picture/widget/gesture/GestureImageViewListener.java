package com.alibaba.intl.android.picture.widget.gesture;

public interface GestureImageViewListener {

    void onTouch(float x, float y);

    /**
     * @param scale the zoom over the fitted size (1 is fitted)
     */
    void onScale(float scale);

    /**
     * @param x left of the drawn image in the view
     * @param y top of the drawn image in the view
     */
    void onPosition(float x, float y);
}
