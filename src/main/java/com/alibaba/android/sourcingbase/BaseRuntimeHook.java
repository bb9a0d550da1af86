package com.alibaba.android.sourcingbase;

/**
 * Set on SourcingBase to answer runtime settings that change while the app runs; RuntimeContext
 * asks it before its own fields.
 */
public interface BaseRuntimeHook {

    String getCurrentLanguage();
}
