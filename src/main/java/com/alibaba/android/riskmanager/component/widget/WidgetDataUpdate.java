/*
 * One-method callback: implementers perform their update when doUpdate is called.
 */
package com.alibaba.android.riskmanager.component.widget;

public interface WidgetDataUpdate {
    public void doUpdate();
}
