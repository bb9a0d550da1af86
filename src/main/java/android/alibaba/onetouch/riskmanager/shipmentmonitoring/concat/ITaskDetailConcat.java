package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * Groups the view, presenter, controller and view-adapter contracts of the task detail screens.
 * T and K are the detail type the presenter loads and the view renders.
 */
public interface ITaskDetailConcat {

    interface ITaskDetailPresent<T> {

        /**
         * Shows loading, then loads the detail and renders it.
         */
        void initial();

        void onResume();

        /**
         * Loads the detail; runs on a worker thread.
         */
        T fetchDetail() throws Exception;

        void requestChat();

        PageTrackInfo getPageInfo();

        void onRelease();
    }

    interface ITaskDetailController {

        void actionStart();

        void actionOrder();

        void actionReject();

        void actionForward();

        void actionConnect();

        void actionConnectOthers();

        void onJumpChat();

        void onTaskReject();

        void onTaskDone();

        void onTaskWaitUpload();

        void onTaskOrdered();

        void onTaskUploading();

        void onTaskForward();

        void onTaskExpired();

        void onTaskNotFound();

        void onTaskCanceled();

        void onRelease();
    }

    interface ITaskDetailV<K> {

        void showLoading();

        void hideLoading();

        void renderDefault();

        void renderEmpty();

        void renderError();

        void render(K detail, boolean hasBeenStoredLocally);

        void render(TaskDetailViewModel viewModel);

        void showTips(String title, String content);

        void jumpStart(K detail);

        void jumpOrder(K detail);

        void jumpReject(K detail);

        void jumpForward(K detail);

        void jumpChat(String id, String name);

        void exitWithDetailExpired();

        void exitWithDetailNotFound();

        void exitWithDetailCanceled();

        void exit();

        String getString(int id);

        String getString(int id, Object... args);

        void onRelease();
    }

    interface ITaskDetailViewAdapter<K> {

        TaskDetailViewModel buildDefaultViewModel();

        TaskDetailViewModel buildEmptyViewModel();

        TaskDetailViewModel buildErrorViewModel();

        TaskDetailViewModel buildViewModel(K detail, boolean hasBeenStoredLocally);
    }
}
