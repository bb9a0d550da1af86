package android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;

public class TaskFactoriesListController<T> implements ITaskListConcat.ITaskListController<T> {

    private ITaskListConcat.ITaskListPresent<T> mPresent;

    /**
     * The presenter is taken as a raw type and stored in the typed field; every handler below
     * calls it, so it must not be null.
     */
    public TaskFactoriesListController(ITaskListConcat.ITaskListPresent present){
        mPresent = present;
    }

    @Override
    public void onTaskDone(String taskId) {

        mPresent.removeTodoSwitchAndRefreshDone(taskId);
    }

    @Override
    public void onTaskTodo(T data) {

        mPresent.refreshTaskTodo(data);

    }

    @Override
    public void onClickTodoItem(int position) {

        mPresent.processItemTodo(position);
    }

    @Override
    public void onClickDoneItem(int position) {

        mPresent.processItemDone(position);

    }

    @Override
    public void onRelease() {

    }
}
