package com.alibaba.intl.android.picture.widget.gesture;

/**
 * One frame-driven animation of a GestureImageView.
 */
public interface Animation {

    /**
     * Advances the animation by the time since the last frame.
     *
     * @return true while the animation should go on
     */
    boolean update(GestureImageView view, long timeInMillis);
}
