/*
 * Runs the detail screen for one task, identified by mTaskId. initial() shows loading and logs a
 * start event. It then starts one async task that first runs the subclass's store reader inline to
 * set mHasStore and then calls fetchDetail(). The task's callbacks render the detail, show an
 * error, or close the screen for three specific failure types. All callbacks are skipped once
 * onRelease() has cleared mView. Action methods pass the loaded detail to the view's jump methods,
 * and the status callbacks either delete the task factory through the biz layer and exit, or
 * reload through initial().
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat.ITaskDetailController;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat.ITaskDetailPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat.ITaskDetailV;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork.Task;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * Subclasses supply buildStoreReader(), plus the fetchDetail() and getPageInfo() calls used here
 * that come from the implemented interfaces.
 */
public abstract class BaseTaskDetailPresent<T extends IStringID> implements ITaskDetailController,
        ITaskDetailPresent<T> {

    protected final String mTaskId;
    protected ITaskDetailV<T> mView;
    /**
     * Written by the detail task's onDo and by a subclass store reader, passed to every render
     * call, and read by onResume() to decide whether to read the store again.
     */
    protected boolean mHasStore = false;

    /**
     * Last loaded detail, or null before the first load, after a null fetch or after a generic
     * failure; the action methods hand it to the view unchecked.
     */
    protected T mTaskDetail;
    /**
     * Holds the store reader started by onResume(), so a subclass can reach it from that reader's
     * callbacks.
     */
    protected Task<Boolean> mTask;
    protected PageTrackInfo mPageTrackInfo;
    protected String srcCode;
    protected String bucToken;
    protected String loginId;

    public BaseTaskDetailPresent(String mTaskId, ITaskDetailV<T> mView) {
        this.mTaskId = mTaskId;
        this.mView = mView;
    }

    /**
     * Also keeps srcCode, bucToken and loginId, which only the getters and setters below use in
     * this class.
     */
    public BaseTaskDetailPresent(String mTaskId, String srcCode, String bucToken, String loginId, ITaskDetailV<T> mView) {
        this.mTaskId = mTaskId;
        this.mView = mView;
        this.srcCode = srcCode;
        this.bucToken = bucToken;
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getSrcCode() {
        return srcCode;
    }

    public void setSrcCode(String srcCode) {
        this.srcCode = srcCode;
    }

    public String getBucToken() {
        return bucToken;
    }

    public void setBucToken(String bucToken) {
        this.bucToken = bucToken;
    }

    /**
     * Clearing the view makes isCallbackCanceled() return true for tasks still in flight, so their
     * callbacks do not touch a released screen.
     */
    public void onRelease() {
        mView = null;
    }

    /**
     * Final so every subclass keeps the same order: placeholder first, then store check, then
     * fetch; onTaskOrdered() and onTaskUploading() call it again to reload from scratch.
     */
    public final void initial() {
        mView.showLoading();
        mView.renderDefault();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "initDetail", "status=start", 0);
        IAsyncWork async = PlatformSupport.getAsyncWork();
        Task<T> detailTask = new Task<T>() {

            @Override
            public T onDo() throws Exception {
                // The reader's onDo is called directly, so its own onThen, onError and onFinal are
                // not invoked on this path; a null result counts as false, so null leaves
                // mHasStore false.
                Task<Boolean> storeTask = buildStoreReader();
                if (storeTask != null) {
                    Boolean result = storeTask.onDo();
                    if (result == null) {
                        result = false;
                    }
                    mHasStore = result;
                }
                // Unchecked cast of fetchDetail()'s result to T; a null return is passed on and
                // handled in onThen.
                return (T) fetchDetail();
            }

            @Override
            public void onThen(T t) {
                // Assigned before the null check, so a null result also clears any detail kept
                // from an earlier load.
                mTaskDetail = t;
                if (t == null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "initDetail", "status=failed", 0);
                    mView.renderError();
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "initDetail", "status=success", 0);
                    mView.render(t, mHasStore);
                }
            }

            @Override
            public void onError(Exception e) {
                // Expired, status-changed and not-found failures close the screen through their
                // own exit methods instead of showing an error; any other exception logs a failed
                // event and clears the detail.
                if (e instanceof TaskFactoryExpiredException) {
                    mView.exitWithDetailExpired();
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    mView.exitWithDetailCanceled();
                } else if (e instanceof TaskFactoryNotFoundException) {
                    mView.exitWithDetailNotFound();
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "initDetail", "status=failed", 0);
                    mTaskDetail = null;
                    mView.renderError();
                }
            }

            @Override
            public void onFinal() {
                // Runs after either onThen or onError, so the loading indicator is hidden on both
                // paths.
                mView.hideLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return mView == null;
            }
        };
        async.startNetwork(detailTask);
    }

    @Override
    public void onResume() {
        // Reads the store again only while no stored copy has been found; once mHasStore is true,
        // resuming starts no task, and any result comes from the reader's own callbacks.
        if (!mHasStore) {
            mTask = buildStoreReader();
            IAsyncWork async = PlatformSupport.getAsyncWork();
            async.startNetwork(mTask);
        }
    }

    public String getString(int resId) {
        return mView.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return mView.getString(resId, formatArgs);
    }

    @Override
    public void actionStart() {
        mView.jumpStart(mTaskDetail);
    }

    @Override
    public void actionOrder() {
        mView.jumpOrder(mTaskDetail);
    }

    @Override
    public void actionReject() {
        mView.jumpReject(mTaskDetail);
    }

    @Override
    public void actionForward() {
        mView.jumpForward(mTaskDetail);
    }

    /**
     * Reject, forward, done, expired, not-found and canceled all delete the task factory for
     * mTaskId before closing; waiting-for-upload closes without deleting.
     */
    @Override
    public void onTaskReject() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskDone() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskWaitUpload() {
        mView.exit();
    }

    /**
     * Ordered and uploading states keep the screen open and reload the whole detail.
     */
    @Override
    public void onTaskOrdered() {
        initial();
    }

    @Override
    public void onTaskUploading() {
        initial();
    }

    @Override
    public void onTaskForward() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskExpired() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskNotFound() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskCanceled() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    /**
     * Returns the task that reports whether a local copy exists; initial() skips the store step
     * when this is null, but onResume() passes the result to startNetwork unchecked.
     */
    public abstract Task<Boolean> buildStoreReader();

}
