/*
 * Component backed by an InputComponentView built on the page activity. Binding, saving, change
 * and completion checks all go through the base class to that view.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.InputComponentView;
import android.view.View;

public class InputComponent extends AbstractComponent {


    public InputComponent(TaskMonitorContext taskMonitorContext, ComponentFactory componentFactory) {
        super(taskMonitorContext, componentFactory);

    }

    /**
     * Invoked once, from the base constructor.
     */
    @Override
    protected View buildComponentView() {
        return new InputComponentView(getContext().getPageActivity());
    }
}
