/*
 * Lets a widget take an EventClickListener, which receives the clicked view together with its
 * ComponentDesc.
 */
package com.alibaba.android.riskmanager.component.widget;

import android.view.View;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;

public interface WidgetEventHandler {

    public interface EventClickListener{
        public void onClick(View view, ComponentDesc componentDesc);
    }
    public void setEventClickListener(EventClickListener eventClickListener);

}
