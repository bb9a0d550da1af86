package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.ITaskListPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.ITaskListV;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories.TaskFactoriesDonePresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories.TaskFactoriesTodoPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;

public class TaskFactoriesListPresent extends
        BaseTaskListPresent<ITaskListV, TaskFactoryStatusChangePasser> implements
        ITaskListPresent<TaskFactoryStatusChangePasser> {
    public TaskFactoriesListPresent(ITaskListV view) {
        super(view);
    }

    @Override
    public BasePartTaskPresent buildTodoPresent() {
        return new TaskFactoriesTodoPresent(mView);
    }

    @Override
    public BasePartTaskPresent buildDonePresent() {
        return new TaskFactoriesDonePresent(mView);
    }

    @Override
    public String buildTitle() {
        return mView.getString(R.string.otp_factory_list_title);
    }

    /**
     * Leaves mView set, so the base class's isCallbackCanceled() checks never turn true through
     * this presenter.
     */
    @Override
    public void onRelease() {

    }

    @Override
    public void refreshTaskTodo(TaskFactoryStatusChangePasser passer) {
        if (mTodoPresent != null) {
            mTodoPresent.update(passer);
        }
        if (passer != null) {
            initialTodo();
        }
    }
}
