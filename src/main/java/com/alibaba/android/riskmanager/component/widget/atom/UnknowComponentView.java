/*
 * A blank placeholder view that implements WidgetDataBinder for a component descriptor without
 * drawing anything or holding children. Binding stores the descriptor in a DataBinderWrapper,
 * writes a debug log line, and runs doVerification, which always returns true. As a result, it
 * never fails a validation pass. Validation mode, change notification and read-only state are all
 * kept by the wrapper.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

public class UnknowComponentView extends View implements WidgetDataBinder<ComponentDesc> {

    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public UnknowComponentView(Context context) {
        super(context);
        init();
    }

    public UnknowComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnknowComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnknowComponentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Nothing to set up; the constructors call it only to keep the same shape as the other
     * widgets.
     */
    private void init() {
    }

    @Override
    public void bindData(ComponentDesc componentDesc) {
        mDataBinderWrapper.bindData(componentDesc);
        // Logs on every bind, so each descriptor routed here shows up once per binding in the
        // debug log.
        Log.d("UnknowComponentView", "Unknown Component without type and title!!!");
        doVerification();
    }

    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }

    @Override
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public boolean doVerification() {
        // Always valid, so a form containing this placeholder is never blocked by it.
        return true;
    }

    public void showWidgetWarningTips(boolean showWarningTips) {
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        // Only the wrapper's flag changes; there is no input here to lock.
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
    }
}
