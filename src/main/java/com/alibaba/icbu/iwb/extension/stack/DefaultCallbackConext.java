/*
 * A CallbackContext whose success, fail and notify all do nothing, so any BridgeResult passed to
 * it is dropped.
 */
package com.alibaba.icbu.iwb.extension.stack;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;

public class DefaultCallbackConext extends CallbackContext {
    @Override
    public void success(BridgeResult result) {

    }

    @Override
    public void fail(BridgeResult result) {
        
    }

    @Override
    public void notify(BridgeResult result) {
        
    }
}
