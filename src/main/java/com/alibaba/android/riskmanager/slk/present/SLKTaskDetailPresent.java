/*
 * Loads and shows one task's detail through BizSlk, using the task id, type and source code. It
 * records an analytics event before handing start, order, reject and forward actions to the base
 * presenter. A background task checks whether a local copy of the task exists and re-renders the
 * view with that flag. View calls made from background work are skipped once onRelease has set the
 * view to null.
 */
package com.alibaba.android.riskmanager.slk.present;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.BaseTaskDetailPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;

public class SLKTaskDetailPresent extends BaseTaskDetailPresent<SlkTaskDetail> {

    /**
     * Sent with the task id and mSrcCode to BizSlk in fetchDetail; the empty default is replaced
     * by whatever the constructor receives, null included.
     */
    private String mTaskType = "";

    private String mSrcCode = "";

    public SLKTaskDetailPresent(String taskId, String taskType, String srcCode, ITaskDetailConcat.ITaskDetailV view) {
        super(taskId, view);
        mTaskType = taskType;
        mSrcCode = srcCode;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Setting the view to null after the base release makes the store reader's cancel check
        // and fetchDetail's posted runnable skip their view calls.
        mView = null;
    }

    @Override
    public void requestChat() {
    }

    @Override
    public void onJumpChat() {
        requestChat();
    }

    @Override
    public IAsyncWork.Task<Boolean> buildStoreReader() {
        // Each call returns a new reader, so no state is carried from one check to the next.
        return new LoadTaskLocalOptStatus();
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

    @Override
    public void actionConnect() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "contact", "", 0);
    }

    @Override
    public void actionConnectOthers() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "contact_others", "", 0);
    }

    /**
     * Checks whether a local copy of the task exists and stores the answer in mHasStore. The view
     * is redrawn only if the detail has already loaded.
     */
    public class LoadTaskLocalOptStatus implements IAsyncWork.Task<Boolean> {

        @Override
        public Boolean onDo() {
            boolean rst = false;
            try {
                // Any failure in the lookup is logged and counts as no local copy (false).
                rst = PlatformSupport.getBiz().getTaskFactoryDetailFromLocal(mTaskId) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rst;
        }

        @Override
        public void onThen(Boolean result) {
            // A null result counts as no local copy.
            result = result == null ? false : result;
            mHasStore = result;
            if (mTaskDetail != null) {
                mView.render(mTaskDetail, mHasStore);
            }
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {
            // Sets mTask to null when the reader finishes.
            mTask = null;
        }

        @Override
        public boolean isCallbackCanceled() {
            // Results are dropped while no detail has loaded or after the view has been released.
            return mTaskDetail == null || mView == null;
        }
    }


    @Override
    public SlkTaskDetail fetchDetail() throws Exception {
        SlkTaskDetail pojo = BizSlk.getInstance().getTaskFactoryDetail(mTaskId, mTaskType, mSrcCode);

        // A task still waiting for upload sends the view to the start screen and closes this one,
        // but the detail is still returned to the caller. This runs on the worker thread, so the
        // view calls are posted to the main thread and skipped once onRelease has cleared the view.
        if (pojo != null && PojoHelper.isWaitUpload(pojo)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.jumpStart(pojo);
                        mView.exit();
                    }
                }
            });
        }
        return pojo;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily once and reused, so every analytics event above uses the same page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("slkTaskDetail", "S02");
        }
        return mPageTrackInfo;
    }
}
