/*
 * Component whose view is a CheckComponentView; data, completion and lock behavior come from the
 * base class forwarding to that view.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.CheckComponentView;
import android.view.View;

public class CheckComponent extends AbstractComponent {

    public CheckComponent(TaskMonitorContext context, ComponentFactory componentFactory) {
        super(context, componentFactory);
    }

    /**
     * Runs inside the base constructor, so it relies only on getContext().
     */
    @Override
    protected View buildComponentView() {
        return new CheckComponentView(getContext().getPageActivity());
    }
}
