/*
 * Composite component in which the step view is the container. bindData fills it with an optional
 * CaptureComponent and one factory-built child per check model. Every later call (save, update,
 * activity result, lock, change and completion checks) goes to the step's own view and then to the
 * capture child and the check children. The children must therefore be created by bindData first.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.StepComponentView;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 以一个步骤展示的组件，由一个上传组件
 *
 * 和若干个核查项组成
 *
 * 用于分步骤展示的组件
 */
public class StepComponent extends AbstractComponent {

    /**
     * Stays null when the step has no elements, and every use checks for that.
     */
    private CaptureComponent mCaptureComponent;

    /**
     * Holds the check children in the order of the model's check list; it only grows and is never
     * cleared.
     */
    private ArrayList<Component> mChildComponents = new ArrayList<>();

    public StepComponent(TaskMonitorContext taskMonitorContext, ComponentFactory componentFactory) {
        super(taskMonitorContext, componentFactory);
    }

    @Override
    public StepComponent bindData(ComponentModel model) {
        // The step view binds its own model before children are added. Children accumulate across
        // repeated calls, since nothing here clears the list or the view.
        super.bindData(model);
        StepComponentModel stepComponentModel = (StepComponentModel)model;
        ArrayList<CaptureComponentModel> captureComponentModels = stepComponentModel.getElementList();

        // A capture child is built only for a non-empty element list, and its view is added before
        // any check view.
        if (captureComponentModels != null && !captureComponentModels.isEmpty()){
            mCaptureComponent = new CaptureComponent(getContext(),getComponentFactory());
            mCaptureComponent.bindData(captureComponentModels);
            ((StepComponentView)getComponentView()).addChildView(mCaptureComponent.getComponentView());
        }

        ArrayList<CheckComponentModel> checkComponentModels = stepComponentModel.getCheckList();
        if (checkComponentModels != null && !checkComponentModels.isEmpty()){
            for (CheckComponentModel model1:checkComponentModels){
                // Each child shares this step's context and factory.
                Component component = getComponentFactory().buildComponent(getContext(),model1);
                mChildComponents.add(component);
                ((StepComponentView)getComponentView()).addChildView(component.getComponentView());
            }
        }
        return this;
    }

    @Override
    protected View buildComponentView() {
        return new StepComponentView(getContext().getPageActivity());
    }

    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        return mCaptureComponent != null?mCaptureComponent.getCaptureData():null;
    }

    @Override
    protected void beforeSaveData() {
        super.beforeSaveData();

        // Children save before saveData reads the step view's data, and their returned models are
        // dropped here.
        if (mCaptureComponent != null){
            mCaptureComponent.saveData();
        }

        for (Component component:mChildComponents){
            if (component != null){
                component.saveData();
            }
        }
    }

    @Override
    public void postUpdate() {
        super.postUpdate();
        if (mCaptureComponent != null){
            mCaptureComponent.postUpdate();
        }

        for (Component component:mChildComponents){
            if (component != null){
                component.postUpdate();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child receives every result regardless of requestCode, so each view has to ignore
        // codes it did not request.
        super.onActivityResult(requestCode, resultCode, data);

        if (mCaptureComponent != null){
            mCaptureComponent.onActivityResult(requestCode, resultCode, data);
        }

        for (Component component:mChildComponents){
            if (component != null){
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean isChanged() {

        // Short-circuits: the capture child is checked first, then the check children, and the
        // step's own view only if none of them changed.
        if (mCaptureComponent != null && mCaptureComponent.isChanged()){
            return true;
        }

        for (Component component:mChildComponents){
            if (component != null && component.isChanged()){
                return true;
            }
        }

        return super.isChanged();
    }

    @Override
    public boolean isCompleted(boolean isNotEmpty) {

        // Logical AND over all parts, but every child is still queried. For example, a complete
        // capture child and one incomplete check out of two give false after all three calls, and
        // the step view is always asked too.
        boolean result = true;
        if (mCaptureComponent != null && !mCaptureComponent.isCompleted(isNotEmpty)){
            result = false;
        }

        for (Component component:mChildComponents){
            if (component != null && !component.isCompleted(isNotEmpty)){
                result = false;
            }
        }

        return super.isCompleted(isNotEmpty) && result;
    }

    @Override
    public void lock() {
        super.lock();
        if (mCaptureComponent != null ){
            mCaptureComponent.lock();
        }

        for (Component component:mChildComponents){
            if (component != null){
                component.lock();
            }
        }
    }
}
