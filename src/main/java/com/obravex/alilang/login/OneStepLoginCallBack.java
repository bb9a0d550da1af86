/*
 * Receives a one-step login result: success, or failure with a code and message.
 */
package com.obravex.alilang.login;

public interface OneStepLoginCallBack {
    public void onSuccess();
    public void onFailed(int code,String msg);
}
