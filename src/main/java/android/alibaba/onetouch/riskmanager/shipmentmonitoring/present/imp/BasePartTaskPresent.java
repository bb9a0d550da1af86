/*
 * Pages a task list from a subclass's fetchData into a TaskPartListViewModel and keeps it in step
 * with the list view. initial replaces the model with the first batch, loadMore appends the next
 * batch, and remove deletes items by id. initial and loadMore log their start and outcome to
 * analytics. The inner adapter builds every model, writing the presenter's mLastListViewModel and
 * mTaskInfo and keeping them index-aligned. On failure an error model replaces the list and the
 * exception is rethrown.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;

import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskListBaseEnvelope;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePartTaskPresent<T extends IStringID, K> implements ITaskListConcat.IPartTaskListPresent<TaskListBaseEnvelope<T>, K> {


    /**
     * A batch of at least this many items leaves load-more on, and a smaller batch turns it off.
     */
    public static final int PAGE_SIZE = 20;
    protected TaskPartListViewModel mLastListViewModel;
    protected ITaskListConcat.ITaskListV mTaskListV;

    /**
     * Raw items are kept in the same order as the model's item view models, and remove relies on
     * that alignment.
     */
    protected List<T> mTaskInfo = new ArrayList<T>();
    protected ITaskListConcat.IPartTaskListViewAdapter mViewAdapter;
    protected int mCurrentPage = 0;

    public abstract ITaskListConcat.IPartTaskListViewAdapter getViewAdapter();

    public abstract String getSubTitle(int size);

    public abstract String getEmptyString();

    /**
     * getViewAdapter runs before any subclass constructor body, so it cannot rely on fields set
     * there. The placeholder model exists before initial is called.
     */
    public BasePartTaskPresent(ITaskListConcat.ITaskListV taskListV) {
        mTaskListV = taskListV;
        mViewAdapter = getViewAdapter();
        mViewAdapter.buildDefaultViewModel();
    }

    @Override
    public final TaskPartListViewModel initial() throws Exception {
        try {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getInitAction(), "status=start", 0);

            // The first fetch always uses 0 and resets mCurrentPage. A null envelope or empty list
            // falls through to the empty model.
            TaskListBaseEnvelope<T> taskListBaseEnvelope = fetchList(0);
            mCurrentPage = 0;
            if (taskListBaseEnvelope != null
                    && taskListBaseEnvelope.resultList != null
                    && !taskListBaseEnvelope.resultList.isEmpty()) {
                mLastListViewModel = mViewAdapter.buildViewModel(taskListBaseEnvelope);
                if (mLastListViewModel != null) {
                    // For example, 20 results enable load-more, while 7 results disable it and log
                    // the disable event.
                    mLastListViewModel.setEnableLoadMore(taskListBaseEnvelope.resultList.size() >= PAGE_SIZE);
                    if (!mLastListViewModel.isEnableLoadMore()) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=disable", 0);
                    }
                }
            } else {
                mLastListViewModel = mViewAdapter.buildEmptyViewModel();
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getInitAction(), "status=success", 0);

        } catch (Exception e) {
            mLastListViewModel = mViewAdapter.buildErrorViewModel();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getInitAction(), "status=failed", 0);
            throw e;
        }
        return mLastListViewModel;
    }

    @Override
    public final TaskPartListViewModel loadMore() throws Exception {
        try {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=start", 0);

            // The argument to fetchData is the number of items already shown, not a page index:
            // with 20 items displayed, the next fetch asks for 20.
            int tempPage = getLastViewModel() != null && getLastViewModel().getItemViewModels() != null ?
                    getLastViewModel().getItemViewModels().size() :
                    0;

            TaskListBaseEnvelope<T> taskListBaseEnvelope = fetchList(tempPage);

            // After onRelease mTaskListV is null, so a fetched batch is discarded and the current
            // model is returned unchanged.
            if (mTaskListV != null) {
                // The count is taken again after the fetch. If the list changed meanwhile, the
                // counts differ and the batch is dropped rather than appended at a stale offset.
                int resultPage = getLastViewModel() != null && getLastViewModel().getItemViewModels() != null ?
                        getLastViewModel().getItemViewModels().size() :
                        0;

                if (taskListBaseEnvelope != null && taskListBaseEnvelope.resultList != null) {

                    //请求期间数据未更新时才追加
                    if (tempPage == resultPage && mLastListViewModel != null) {
                        int newItems = taskListBaseEnvelope.resultList.size();
                        mLastListViewModel.setEnableLoadMore(newItems >= PAGE_SIZE);
                        // This counts fetched items, not pages: after initial, loads of 20 and 13
                        // give 0 + 20 + 13 = 33.
                        mCurrentPage = mCurrentPage + taskListBaseEnvelope.resultList.size();
                        if (newItems < PAGE_SIZE) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=disable", 0);
                        }

                        // An empty batch only turns load-more off, and nothing is appended.
                        if (newItems > 0) {
                            mLastListViewModel = mViewAdapter.appendViewModel(taskListBaseEnvelope);
                        }
                    }
                } else {
                    // A null envelope or list is treated as the end of the data.
                    mLastListViewModel.setEnableLoadMore(false);
                }
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=success", 0);
        } catch (Exception e) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=failed", 0);
            mLastListViewModel = mViewAdapter.buildErrorViewModel();
            throw e;
        }

        return mLastListViewModel;
    }

    @Override
    public final TaskPartListViewModel getLastViewModel() {
        return mLastListViewModel;
    }

    /**
     * Passes the subclass's fetchData result and any exception through unchanged.
     */
    public final TaskListBaseEnvelope<T> fetchList(int currentPage) throws Exception {
        try {
            return fetchData(currentPage);
        } catch (Exception e) {
            throw e;
        }
    }

    public abstract TaskListBaseEnvelope<T> fetchData(int currentPage) throws Exception;


    @Override
    public void onRelease() {
        // initial, loadMore and remove dereference these fields, so they must run before this.
        mViewAdapter = null;
        mTaskListV = null;
    }

    @Override
    public final void remove(String idField) {
        // Runs only when raw items and item view models have equal counts, since index i is used
        // in both lists.
        if (StringUtils.isNotEmpty(idField)
                && mTaskInfo != null
                && mLastListViewModel != null
                && mLastListViewModel.getItemViewModels() != null
                && mTaskInfo.size() == mLastListViewModel.getItemViewModels().size()) {
            // Walks backwards so each removal leaves the indices still to visit unchanged. Every
            // match is removed: with ids [a, b, a], removing a drops index 2 and then index 0, and
            // the size falls by 2.
            for (int i = mTaskInfo.size() - 1; i >= 0; i--) {
                T item = mTaskInfo.get(i);
                if (idField.equals(item.getId())) {
                    mTaskInfo.remove(i);
                    mLastListViewModel.getItemViewModels().remove(i);
                    mLastListViewModel.setSize(mLastListViewModel.getSize() - 1);
                    mLastListViewModel.setSubTitle(getSubTitle(mLastListViewModel.getSize()));
                    mTaskListV.notifyRemove(i);

                }
            }
        }
    }


    /**
     * Each build method replaces or updates the enclosing presenter's mLastListViewModel and
     * mTaskInfo.
     */
    public abstract class AbsPartTaskListViewAdapter implements ITaskListConcat.IPartTaskListViewAdapter<T> {
        protected AbsPartTaskListViewAdapter() {
        }

        @Override
        public TaskPartListViewModel buildDefaultViewModel() {
            // This is the placeholder shown while the first fetch runs: loading is on and the
            // subtitle is built for a count of 0.
            mLastListViewModel = new TaskPartListViewModel();
            mLastListViewModel.setSubTitle(getSubTitle(0));
            mLastListViewModel.setLoading(true);

            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel buildEmptyViewModel() {
            mLastListViewModel = TaskPartListViewModel.newEmpty(getSubTitle(0), getEmptyString());

            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel buildErrorViewModel() {
            mLastListViewModel = TaskPartListViewModel.newError(getSubTitle(0));
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel buildViewModel(TaskListBaseEnvelope<T> envelope) {
            mLastListViewModel = new TaskPartListViewModel();
            // Subtitle and size come from envelope.totalNumber rather than from this batch's list
            // size.
            mLastListViewModel.setSubTitle(getSubTitle(envelope.totalNumber));
            mLastListViewModel.setSize(envelope.totalNumber);
            mLastListViewModel.setItemViewModels(new ArrayList<>());

            // mTaskInfo is cleared and refilled in the same order as the item view models, which
            // keeps the two lists aligned.
            mTaskInfo.clear();
            if (envelope.resultList != null) {
                for (T tt : envelope.resultList) {
                    mLastListViewModel.getItemViewModels().add(buildItemViewModel(tt));
                }
                mTaskInfo.addAll(envelope.resultList);
            }
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }


        @Override
        public TaskPartListViewModel appendViewModel(TaskListBaseEnvelope<T> envelope) {
            // A null model gets a fresh one with an empty item list, so appending works even if no
            // model was built first.
            if (mLastListViewModel == null) {
                mLastListViewModel = new TaskPartListViewModel();
                mLastListViewModel.setItemViewModels(new ArrayList<>());
            }
            mLastListViewModel.setSubTitle(getSubTitle(envelope.totalNumber));
            mLastListViewModel.setSize(envelope.totalNumber);
            if (envelope.resultList != null) {
                for (T tt : envelope.resultList) {
                    mLastListViewModel.getItemViewModels().add(buildItemViewModel(tt));
                }
                mTaskInfo.addAll(envelope.resultList);
            }
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }
    }
}
