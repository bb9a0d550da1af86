/*
 * Contract that every bindable widget implements: bind and return a ComponentDesc, run validation
 * and show its warning, toggle validation mode, post a data-change notice and change read-only
 * mode.
 */
package com.alibaba.android.riskmanager.component.widget;

import android.content.Context;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;

public interface WidgetDataBinder<T extends ComponentDesc> {
    public void bindData(T componentDesc);
    public T getCurrentBindData();
    public boolean doVerification();
    public void showWidgetWarningTips(boolean isShowWarningTips);

    public void setDataValidationMode(boolean isValidationMod);

    public boolean isDataValidationMode();

    public void notifyDataChange(Context content);

    public void changeReadOnlyMode(boolean readOnly);
}
