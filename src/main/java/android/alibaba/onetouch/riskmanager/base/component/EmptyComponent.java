/*
 * Component backed by an EmptyComponentView, with every Component call forwarded by the base class
 * to that view.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.EmptyComponentView;
import android.view.View;

/**
 * 空组件
 */
public class EmptyComponent extends AbstractComponent {
    public EmptyComponent(TaskMonitorContext context, ComponentFactory componentFactory) {
        super(context, componentFactory);
    }

    /**
     * Called during base construction; the page activity from the context becomes the view's
     * Android context.
     */
    @Override
    protected View buildComponentView() {
        return new EmptyComponentView(getContext().getPageActivity());
    }
}
