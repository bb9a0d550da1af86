/*
 * Component with a switcher view that holds factory-built children, one per check item of a
 * SwitcherCheckComponentModel. Saving, updates, activity results and locking go to the switcher
 * view first and then to each child. Change and completion checks combine the view's answer with
 * the children's, as described on those methods.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.SwitcherCheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.SwitcherComponentView;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 带开关的组件
 */

public class SwitcherComponent extends AbstractComponent {
    /**
     * Holds the children in check-item order. It is filled only by bindData and never cleared, so
     * repeated binding appends more children.
     */
    private ArrayList<Component> mChildComponents = new ArrayList<>();

    public SwitcherComponent(TaskMonitorContext taskMonitorContext, ComponentFactory componentFactory) {
        super(taskMonitorContext, componentFactory);
    }

    @Override
    protected View buildComponentView() {
        return new SwitcherComponentView(getContext().getPageActivity());
    }

    @Override
    public SwitcherComponent bindData(ComponentModel model) {
        super.bindData(model);

        // Because of this cast, only a SwitcherCheckComponentModel may be bound. Any other model
        // throws ClassCastException after the view has already bound it.
        SwitcherCheckComponentModel switcherCheckComponentModel = (SwitcherCheckComponentModel)model;
        ArrayList<CheckComponentModel> items = switcherCheckComponentModel.getCheckItems();
        if (items != null && !items.isEmpty()){
            for (CheckComponentModel model1:items){
                Component component = getComponentFactory().buildComponent(getContext(),model1);
                mChildComponents.add(component);
                ((SwitcherComponentView)getComponentView()).addChildView(component.getComponentView());
            }
        }

        return this;
    }

    @Override
    protected void beforeSaveData() {
        super.beforeSaveData();

        // Children save before saveData reads the switcher view's data, and their returned models
        // are not kept.
        for (Component component:mChildComponents){
            if (component != null){
                component.saveData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (Component component:mChildComponents){
            if (component != null){
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void postUpdate() {
        super.postUpdate();

        for (Component component:mChildComponents){
            if (component != null){
                component.postUpdate();
            }
        }
    }

    @Override
    public boolean isChanged() {

        // Checks its own view first; the children are asked only when the view reports no change.
        if (super.isChanged()){
            return true;
        }

        for (Component component:mChildComponents){
            if (component != null && component.isChanged()){
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isCompleted(boolean isNotEmpty) {

        // Unlike StepComponent this is an OR: a view that reports completed makes the whole
        // component complete without asking the children. Otherwise every child is queried and all
        // must be complete. For example, view false with children true, true gives true, while
        // true, false gives false.
        if (super.isCompleted(isNotEmpty)){
            return true;
        }else{

            boolean result = true;
            for (Component component:mChildComponents){
                if (component != null && !component.isCompleted(isNotEmpty)){
                    result = false;
                }
            }

            return result;
        }
    }

    @Override
    public void lock() {
        super.lock();
        for (Component component:mChildComponents){
            if (component != null){
                component.lock();
            }
        }
    }
}
