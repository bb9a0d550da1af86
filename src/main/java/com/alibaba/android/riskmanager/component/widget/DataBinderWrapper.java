/*
 * Shared helper that widget views hold and delegate to, keeping the bound ComponentDesc, a click
 * listener and two flags for validation mode and read-only. bindData stores the desc and copies
 * its read-only value. Later checks read that stored desc, so bindData must run before
 * isDataValidationMode, changeReadOnlyMode(false) or handleReadOnlyMode(false). doVerification
 * decides pass or fail and tells the calling view to show or hide its warning. handleReadOnlyMode
 * pushes the resolved read-only state onto a view, its direct children and any child binders.
 */
package com.alibaba.android.riskmanager.component.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.slk.constants.URIConstants;

public class DataBinderWrapper implements WidgetDataBinder<ComponentDesc> ,
        WidgetEventHandler.EventClickListener ,
        WidgetEventHandler {

    private ComponentDesc mComponentDesc;

    private WidgetEventHandler.EventClickListener mEventClickListener;

    /**
     * Set per widget through setDataValidationMode, and it only takes effect when the desc is also
     * required.
     */
    private boolean isValidationMode = false;
    /**
     * Effective read-only state: true when the desc is read-only or the last change call forced it
     * on.
     */
    private boolean isReadOnly = false;


    @Override
    public void bindData(ComponentDesc data) {
        this.mComponentDesc = data;
        if (mComponentDesc != null) {
            isReadOnly = data.getReadOnly();
        }
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mComponentDesc;
    }


    @Override
    public void setEventClickListener(WidgetEventHandler.EventClickListener eventClickListener) {
        this.mEventClickListener = eventClickListener;
    }


    @Override
    public void onClick(View view, ComponentDesc componentDesc) {
        // With no listener set, the click is dropped.
        if (mEventClickListener != null) {
            mEventClickListener.onClick(view, componentDesc);
        }
    }


    //处理子视图
    public void handleAssociateWidgetEventHandler(View viewGroup) {
        // Hands the child the listener this wrapper holds, not the wrapper itself, so
        // setEventClickListener must be called first or the child gets null.
        if (viewGroup instanceof WidgetEventHandler) {
            WidgetEventHandler eventHandler = (WidgetEventHandler) viewGroup;
            eventHandler.setEventClickListener(this.mEventClickListener);
        }
    }



    //验证模式
    public void setDataValidationMode(boolean isValidated) {//每个组建是否是验证模式
        this.isValidationMode = isValidated;
    }

    public boolean isDataValidationMode(){//是否需要验证数据的合法性
        // Both must hold: a desc that is not required is never validated, whatever the flag says.
        return mComponentDesc.getRequired()&& this.isValidationMode;
    }

    public boolean doVerification(ComponentDesc componentData, WidgetDataBinder dataView) {//校验数据并显示或隐藏警告
        boolean haveData = false;
        // Example: a required desc with validation mode on and doDataValidation false shows the
        // warning and returns false. If the mode is off or componentData is null, the warning is
        // hidden and the result is true.
        if (isDataValidationMode() && (componentData != null)) {
            if (!componentData.doDataValidation()) {
                dataView.showWidgetWarningTips(true);
            } else {
                dataView.showWidgetWarningTips(false);
                haveData = true;
            }

        }   else {
            dataView.showWidgetWarningTips(false);
            haveData = true;
        }
        return haveData;
    }

    public boolean doVerification(){
        return true;
    }

    public void showWidgetWarningTips(boolean isValidated) {//需要展示验证的模式
    }

    public void notifyDataChange(Context context){
        // Broadcasts on the sub-template change URI through the ContentResolver, with no observer
        // excluded.
        context.getContentResolver().notifyChange(URIConstants._URI_SUB_TEMPLATE_CHANGE, null);
    }

    //动态修改readOnly字段
    @Override
    public void changeReadOnlyMode(boolean readOnly) {
        // Forcing true always wins. False does not clear read-only but falls back to the desc's
        // own value, so a read-only desc stays read-only.
        if (readOnly) {
            this.isReadOnly = readOnly;
        } else {
            this.isReadOnly = mComponentDesc.getReadOnly();
        }
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    //根据isReadOnly字段自行
    public void handleReadOnlyMode(View contentView, boolean isReadOnly) {
        if (contentView == null) {
            return ;
        }
        if (isReadOnly) {
            this.isReadOnly = isReadOnly;
        }
        else {
            this.isReadOnly = mComponentDesc.getReadOnly();;
        }

        // Only the view itself and its direct children are toggled here; deeper levels are reached
        // only through the child binders' changeReadOnlyMode.
        boolean isEnable = this.isReadOnly ? false:true;
        contentView.setEnabled(isEnable);
        contentView.setClickable(isEnable);
        ViewGroup viewGroup = null;
        if (contentView instanceof ViewGroup) {
            viewGroup = (ViewGroup)contentView;
        }
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int index = 0; index < count; ++index) {
                View childView = viewGroup.getChildAt(index);
                childView.setEnabled(isEnable);
                childView.setClickable(isEnable);
                if (childView instanceof WidgetDataBinder) {
                    WidgetDataBinder childBinder = (WidgetDataBinder) childView;
                    // Child binders get this view's resolved state, so a forced true reaches them
                    // too.
                    childBinder.changeReadOnlyMode(this.isReadOnly);
                }
            }
        }
    }
}
