/*
 * Extends the hybrid facade so that, after the base plugins are enabled, the WindVane bridge also
 * exposes the one-touch plugin under the name ALIOneTouch.
 */
package com.alibaba.support.onetouch.hybird;

import android.alibaba.support.hybird.HybridFacade;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.support.onetouch.hybird.plugin.AliOneTouchHybridPlugin;

public class HybridOneTouchFacade extends HybridFacade {

    @Override
    public void enableAliPlugin() {
        super.enableAliPlugin();
        WVPluginManager.registerPlugin("ALIOneTouch", AliOneTouchHybridPlugin.class);
    }

}
