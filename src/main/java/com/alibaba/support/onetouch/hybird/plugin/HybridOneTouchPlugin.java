package com.alibaba.support.onetouch.hybird.plugin;

import com.alibaba.support.onetouch.model.ForwardInfo;

/**
 * Actions of the "ALIOneTouch" bridge plugin that one-touch pages call.
 */
public interface HybridOneTouchPlugin {
    /**
     * Hands the chosen forward info back to the page that opened the hybrid page.
     */
    void redirectTask(ForwardInfo forwardInfo);
}
