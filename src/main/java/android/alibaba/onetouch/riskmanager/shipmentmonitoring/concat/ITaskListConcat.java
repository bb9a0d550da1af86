/*
 * Declares the contracts for the task list screens, split into presenter, view and controller
 * roles that call one another: a controller receives user events and forwards them to a presenter,
 * and the presenter pushes TaskListViewModel data and position-level updates to a view. The goods
 * variants add one add-task step to each role. The part-list presenter and view adapter handle one
 * section at a time, producing TaskPartListViewModel objects for initial load, paging, error and
 * empty states, plus the analytics action names and page info that section reports.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.alibaba.support.analytics.PageTrackInfo;

import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskListBaseEnvelope;

public interface ITaskListConcat {

    interface ITaskListPresent<T> {

        void initialAll();

        void initialTodo();

        void initialDone();

        void loadMoreTodo();

        void loadMoreDone();

        void refreshTaskTodo(T data);

        /**
         * Takes an id; TaskFactoriesListController passes the task id it receives in onTaskDone
         * straight through to here.
         */
        void removeTodoSwitchAndRefreshDone(String id);

        void processItemTodo(int position);

        void processItemDone(int position);

        void onRelease();
    }

    interface ITaskListV {

        void render(TaskListViewModel task);

        void notifyUpdate(int position);

        void notifyRemove(int position);

        void jumpTaskDetail(String orderId);

        void jumpTaskTemplate(String orderId, String taskId);

        void moveDone();

        void showDialog(String tip);

        /**
         * String and color resources are resolved through the view, given a resource id and, for
         * strings, optional format arguments.
         */
        String getString(int id, Object... args);

        String getString(int id);

        int getColorFromRes(int id);

        void onRelease();
    }

    interface ITaskListController<T> {

        void onTaskDone(String taskId);

        void onTaskTodo(T data);

        void onClickTodoItem(int position);

        void onClickDoneItem(int position);

        void onRelease();
    }

    interface ITaskGoodsListV extends ITaskListV {

        void jumpAddTask();
    }

    interface ITaskGoodsListPresent<T> extends ITaskListPresent<T> {

        void processAddTask();
    }

    interface ITaskGoodsListController<T> extends ITaskListController<T> {

        void onClickAddTask();
    }


    interface IPartTaskListPresent<T, R> {

        String getLoadMoreAction();

        String getInitAction();

        String getClickItemAction();

        String getErrorClickAction();

        String getErrorPullAction();

        String getEmptyPullAction();

        PageTrackInfo getPageInfo();

        void update(R data);

        void remove(String id);

        /**
         * Both loaders are declared to throw, so callers must catch failures of the initial load
         * and of each next-page load.
         */
        TaskPartListViewModel initial() throws Exception;

        TaskPartListViewModel loadMore() throws Exception;

        TaskPartListViewModel getLastViewModel();

        void onRelease();

        void processItem(int position);


    }

    interface IPartTaskListViewAdapter<T extends IStringID> {

        TaskPartListViewModel buildErrorViewModel();

        TaskPartListViewModel buildEmptyViewModel();

        /**
         * buildViewModel and appendViewModel both take a TaskListBaseEnvelope of T, items must
         * expose a string id through IStringID, and buildItemViewModel maps one T to one list row.
         */
        TaskPartListViewModel buildViewModel(TaskListBaseEnvelope<T> data);

        TaskPartListViewModel buildDefaultViewModel();

        TaskPartListViewModel appendViewModel(TaskListBaseEnvelope<T> data);

        TaskListItemViewModel buildItemViewModel(T item);
    }

}
