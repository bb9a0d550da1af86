package com.ali.crm.uikit.swipebacklayout;

public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout();

    /**
     * Turns the swipe-back gesture for this activity on or off.
     */
    public void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish  the activities
     */
    public void scrollToFinishActivity();

}
