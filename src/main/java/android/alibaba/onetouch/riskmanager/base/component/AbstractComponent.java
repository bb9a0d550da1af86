/*
 * Base for components that each wrap one view implementing ComponentView. The constructor builds
 * the view through the subclass hook, and every Component call is forwarded to that view through a
 * cast. saveData runs the beforeSaveData hook first, so subclasses can save their children before
 * the view's data is read.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public abstract class AbstractComponent implements Component{
    private View mView;
    private TaskMonitorContext mContext;
    private ComponentFactory mComponentFactory;

    /**
     * Context and factory are stored before buildComponentView runs, so the hook can call
     * getContext(). Subclass field initializers have not run yet at that point, so the hook must
     * not use them. A view that is not a ComponentView fails the cast below with
     * ClassCastException.
     */
    public AbstractComponent(TaskMonitorContext taskMonitorContext, ComponentFactory componentFactory) {
        mContext = taskMonitorContext;
        mComponentFactory = componentFactory;
        mView = buildComponentView();
        ((ComponentView)mView).setTaskMonitorContext(taskMonitorContext);
    }

    protected abstract View buildComponentView();

    @Override
    public View getComponentView() {
        return mView;
    }

    /**
     * Returns this so subclasses can narrow the return type and callers can chain calls.
     */
    @Override
    public AbstractComponent bindData(ComponentModel model) {
        ((ComponentView)mView).bindData(model);
        return this;
    }

    @Override
    public ComponentModel saveData() {
        beforeSaveData();
        return ((ComponentView)mView).getData();
    }

    @Override
    public void postUpdate() {
        ((ComponentView)mView).postUpdate();
    }

    @Override
    public boolean isChanged() {
        return ((ComponentView)mView).isChanged();
    }

    @Override
    public boolean isCompleted(boolean isNotEmpty) {
        return ((ComponentView)mView).isCompleted(isNotEmpty);
    }

    /**
     * 该接口主要用于处理save data前的数据逻辑
     * 比如合成数据，拼装数据等
     */
    protected void beforeSaveData(){
        //for subclass override
    }

    public TaskMonitorContext getContext() {
        return mContext;
    }

    public ComponentFactory getComponentFactory() {
        return mComponentFactory;
    }

    public View getView() {
        return mView;
    }

    /**
     * Returns no capture data by default; components that hold capture views override this.
     */
    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ComponentView)mView).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void lock() {
        ((ComponentView)mView).lock();
    }
}
