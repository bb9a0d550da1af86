/*
 * Provides a callback context whose success, fail and notify methods are all empty, so any result
 * handed to it is discarded.
 */
package com.alibaba.icbu.iwb.strengthen.bridge;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;

public class DefaultCallbackConext extends CallbackContext{

    @Override
    public void success(BridgeResult ret) {

    }

    @Override
    public void fail(BridgeResult ret) {

    }

    @Override
    public void notify(BridgeResult ret) {

    }
}
