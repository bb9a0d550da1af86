/*
 * Detail presenter for a task factory. It fetches the detail through the biz layer and checks for
 * a local copy to set mHasStore. It adds analytics events before the base action methods, opens
 * chat with the supporter, and redirects straight to the start screen when the detail is waiting
 * for upload. Tracking uses one lazily created page info named "task_factory_detail".
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat.ITaskDetailV;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork.Task;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Handler;
import android.os.Looper;

public class TaskFactoryDetailPresent extends BaseTaskDetailPresent<TaskFactoryDetail> {
    public TaskFactoryDetailPresent(String mTaskId, ITaskDetailV mView) {
        super(mTaskId, mView);
    }

    @Override
    public void onRelease() {
        // The base call already clears mView; the repeat assignment has the same effect.
        super.onRelease();
        this.mView = null;
    }

    /**
     * Does nothing until a detail is loaded and while the view is released, so chat opens only
     * with a known supporter.
     */
    @Override
    public void requestChat() {
        if (mTaskDetail != null && mView != null) {
            mView.jumpChat(mTaskDetail.getSupportorLoginId(), mTaskDetail.getSupportorName());
        }
    }

    @Override
    public void onJumpChat() {
        requestChat();
    }

    @Override
    public Task<Boolean> buildStoreReader() {
        return new LoadTaskLocalOptStatus();
    }

    /**
     * Used two ways: the base initial() calls onDo inline for the flag only, while onResume() runs
     * it as a task so onThen can re-render.
     */
    public class LoadTaskLocalOptStatus implements Task<Boolean> {

        @Override
        public Boolean onDo() {
            boolean isHasAct;
            TaskFactoryDetail localDetail;
            try {
                localDetail = PlatformSupport.getBiz().getTaskFactoryDetailFromLocal(
                        mTaskId);
                isHasAct = localDetail != null;
            } catch (Exception e) {
                e.printStackTrace();
                isHasAct = false;
            }
            return isHasAct;
        }

        /**
         * Re-renders the already loaded detail with the new flag; if no detail is loaded yet, only
         * the flag is stored.
         */
        @Override
        public void onThen(Boolean aBoolean) {
            if (aBoolean == null) {
                aBoolean = false;
            }
            mHasStore = aBoolean;
            if (mTaskDetail != null) {
                mView.render(mTaskDetail, mHasStore);
            }
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {
            // Clears the reference onResume() stored, so mTask is non-null only while a
            // resume-started read is pending.
            mTask = null;
        }

        @Override
        public boolean isCallbackCanceled() {
            // Until a detail has loaded, this reader's callbacks are treated as cancelled, just as
            // after the view is released.
            return mTaskDetail == null || mView == null;
        }

    }

    @Override
    public void actionStart() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "startClick", "", 0);
        super.actionStart();
    }

    @Override
    public void actionOrder() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "orderClick", "", 0);
        super.actionOrder();
    }

    @Override
    public void actionReject() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "rejectClick", "", 0);
        super.actionReject();
    }

    @Override
    public void actionForward() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forwardClick", "", 0);
        super.actionForward();
    }

    /**
     * Only logs the event; unlike the actions above, there is no base navigation to call.
     */
    @Override
    public void actionConnect() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "contact", "", 0);
    }

    @Override
    public void actionConnectOthers() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "contact_others",
                "", 0);
    }

    @Override
    public TaskFactoryDetail fetchDetail() throws Exception {
        TaskFactoryDetail detail = PlatformSupport.getBiz().getShipmentMonitoringTaskFactyDetail(
                mTaskId);
        // A task waiting for upload opens the start screen and closes this one. This runs from the
        // detail task's onDo, so the view calls are posted to the main thread and skipped once
        // onRelease has cleared the view. The detail is still returned, so onThen proceeds as usual.
        if (detail != null && PojoHelper.isWaitUpload(detail)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.jumpStart(detail);
                        mView.exit();
                    }
                }
            });
        }
        return detail;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null)
            mPageTrackInfo = new PageTrackInfo("task_factory_detail");
        return mPageTrackInfo;
    }
}
