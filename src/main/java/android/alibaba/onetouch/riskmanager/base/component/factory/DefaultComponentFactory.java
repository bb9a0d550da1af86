/*
 * Maps a model's item-type string to a concrete Component, builds it with the caller's context and
 * this factory, and binds the model to it before returning. Type names must match exactly and are
 * case-sensitive, so "input" falls through to the fallback the same way an unknown type does. The
 * fallback is an EmptyComponent that never receives the model. The factory holds no fields, so one
 * instance can serve every caller.
 */
package android.alibaba.onetouch.riskmanager.base.component.factory;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.CaptureComponent;
import android.alibaba.onetouch.riskmanager.base.component.CheckComponent;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.EmptyComponent;
import android.alibaba.onetouch.riskmanager.base.component.InputComponent;
import android.alibaba.onetouch.riskmanager.base.component.MultiInputComponent;
import android.alibaba.onetouch.riskmanager.base.component.StepComponent;
import android.alibaba.onetouch.riskmanager.base.component.SwitcherComponent;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;

/**
 * 组件工厂:
 * 1. 负责 ComponentView 的构建;
 * 2. 负责 ComponentView 的创建;
 */
public class DefaultComponentFactory implements ComponentFactory {
    @Override
    public Component buildComponent(TaskMonitorContext context, ComponentModel model) {
        Component component = null;
        
        // A null item type makes the String switch throw NullPointerException before any case is
        // tried.
        switch (model.getItemType()) {
            case "INPUT":
                // Each case constructs the component and then binds the model before assigning it,
                // so any component returned from a known type already holds its data.
                InputComponent input = new InputComponent(context, this);
                input.bindData(model);
                component = input;
                break;
            case "_CAPTURE":
                CaptureComponent capture = new CaptureComponent(context, this);
                capture.bindData(model);
                component = capture;
                break;
            case "EDIT_CHECKBOX":
                CheckComponent check = new CheckComponent(context, this);
                check.bindData(model);
                component = check;
                break;
            case "LINK_RADIO":
                SwitcherComponent switcher = new SwitcherComponent(context, this);
                switcher.bindData(model);
                component = switcher;
                break;
            case "MULTI_INPUT":
                MultiInputComponent multiInput = new MultiInputComponent(context, this);
                multiInput.bindData(model);
                component = multiInput;
                break;
            case "_STEP":
                StepComponent stepComponentView = new StepComponent(context, this);
                stepComponentView.bindData(model);
                component = stepComponentView;
                break;
            default:
                // Unlike the other branches, the model is not bound here, so the returned
                // component carries no data from it.
                EmptyComponent empty = new EmptyComponent(context, this);
                component = empty;
                break;
        }
        
        // Every branch assigns a component, so the result is never null.
        return component;
    }
}
