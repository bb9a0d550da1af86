/*
 * Callback pair for the outcome of leaving a live room.
 */
package com.ali.crmmsg.model;

/**
 * 直播间离开结果回调
 */
public interface ILeaveListener {

    public void onLeaveSuccess();

    public void onLeaveFail();

}
