/*
 * Wraps a CaptureComponentViewGroup created on the page activity. Capture models are bound as a
 * list and read back through getCaptureData, and both calls are delegated to the view group.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.CaptureComponentViewGroup;
import android.view.View;

import java.util.ArrayList;

public class CaptureComponent extends AbstractComponent {


    public CaptureComponent(TaskMonitorContext taskMonitorContext, ComponentFactory componentFactory) {
        super(taskMonitorContext, componentFactory);
    }

    @Override
    protected View buildComponentView() {
        CaptureComponentViewGroup captureComponentViewGroup = new CaptureComponentViewGroup(getContext().getPageActivity());
        return captureComponentViewGroup;
    }

    /**
     * This is an overload, not an override: it takes the raw capture list. StepComponent feeds
     * this component that way instead of through the ComponentModel path.
     */
    public void bindData(ArrayList<CaptureComponentModel> captureComponentModels){
        ((CaptureComponentViewGroup)getComponentView()).bindData(captureComponentModels);
    }

    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        return ((CaptureComponentViewGroup)getComponentView()).getCaptureData();
    }
}
