/*
 * Receives a device validation outcome, success or failure, with no further details.
 */
package com.obravex.alilang.login;

public interface ValidateDeviceCallback {
    public void onSuccess();
    public void onFailed();
}
