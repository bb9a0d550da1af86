/*
 * Component backed by a MultiInputComponentView; the base class forwards binding, saving, locking
 * and completion checks to that view.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.MultiInputComponentView;
import android.view.View;

/**
 * 支持多输入框的组件
 * 提供多个输入项的组件封装
 */
public class MultiInputComponent extends AbstractComponent{
    public MultiInputComponent(TaskMonitorContext context, ComponentFactory componentFactory) {
        super(context, componentFactory);
    }


    /**
     * Invoked once from the base constructor, before any field of this class would be initialized.
     */
    @Override
    protected View buildComponentView() {
        return new MultiInputComponentView(getContext().getPageActivity());
    }
}
