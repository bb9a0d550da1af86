/*
 * Callback pair for the outcome of entering a live room.
 */
package com.ali.crmmsg.model;

/**
 * 直播间进入结果回调
 */
public interface IEnterListener {

    public void onEnterSuccess();

    public void onEnterFail();
}
