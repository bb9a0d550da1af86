/*
 * A hidden placeholder component that is GONE from construction. It keeps whatever model it is
 * given and returns it unchanged from getData. It always reports itself complete and unchanged,
 * and its lock and activity-result hooks do nothing, so it never blocks or marks a task as edited.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

public class EmptyComponentView extends View implements ComponentView {

    private TaskMonitorContext mTaskMonitorContext;
    private ComponentModel mComponentModel;

    public EmptyComponentView(Context context) {
        super(context);
        init();
    }

    public EmptyComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setVisibility(GONE);
    }

    @Override
    public EmptyComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public EmptyComponentView bindData(ComponentModel config) {
        // Stores the model as given, including null, with no cast, so any ComponentModel type is
        // accepted.
        mComponentModel = config;
        return this;
    }

    @Override
    public ComponentModel getData() {
        return mComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public boolean isCompleted(boolean isForce) {
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public void lock() {

    }

}
