package com.ali.crm.uikit.achartengine;

import android.view.MotionEvent;

/**
 * Touch handler related functions.
 */
public interface ITouchHandler {
    /**
     * Handles a touch event.
     * 
     * @param event the touch event
     */
    void handleTouch(MotionEvent event);
}
