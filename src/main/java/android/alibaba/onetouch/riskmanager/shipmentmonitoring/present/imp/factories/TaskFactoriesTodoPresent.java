/*
 * Supplies the to-do tab of the factory task list: it fetches pages of to-do tasks, returns the
 * tab's fixed title, empty text and action names, and redraws a single row when a task status
 * change arrives. It works on state inherited from BaseFactoriesTaskPresent (mTaskInfo,
 * mLastListViewModel, mViewAdapter, mTaskListV). It patches a row only while the task list and the
 * item view models have the same size, so an index in one names the same task in the other.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringFactoryTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 任务列表代办Tab
 */
public class TaskFactoriesTodoPresent extends BaseFactoriesTaskPresent {

    public TaskFactoriesTodoPresent(ITaskListConcat.ITaskListV taskListV) {
        super(taskListV);
    }


    /**
     * Requests one page of 20 to-do tasks starting at offset. A TaskFactoryNonAuthException is
     * turned into a new empty envelope, so a user without rights gets an empty result instead of a
     * failure. Any other exception still propagates to the caller.
     */
    @Override
    public TaskFactoryListEnvelope fetchData(int offset) throws Exception {
        TaskFactoryListEnvelope response;
        try {
            response = PlatformSupport.getBiz().getShipmentMonitoringTaskFactoryListTodo(offset, 20);
        } catch (TaskFactoryNonAuthException e) {
            response = new TaskFactoryListEnvelope();
        }
        return response;
    }


    /**
     * The title is the same fixed string whatever count is passed.
     */
    @Override
    public String getSubTitle(int count) {
        return mTaskListV.getString(R.string.otp_factory_tab_todo);
    }

    @Override
    public String getEmptyString() {
        return mTaskListV.getString(R.string.otp_factory_tab_empty_todo);
    }

    /**
     * Returns null for every item id, so this tab supplies no uploading session for any row.
     */
    @Override
    public TemplateFactoryUploadingSession getSessionInfo(String itemId) {
        return null;
    }

    /**
     * Redraws the one row whose task id matches passer.taskId. It acts only when both lists exist
     * and have equal sizes, because the index found in mTaskInfo is reused in the view-model list.
     * The scan runs from the last task down and stops at the first match, so if an id appears
     * twice only the later row is redrawn. A null passer or an empty id does nothing.
     */
    @Override
    public void update(TaskFactoryStatusChangePasser passer) {
        if (null == passer) {
            return;
        }
        String taskId = passer.taskId;
        if (StringUtils.isNotEmpty(taskId)
                && mTaskInfo != null
                && mLastListViewModel != null
                && mLastListViewModel.getItemViewModels() != null
                && (mTaskInfo.size() == mLastListViewModel.getItemViewModels().size())) {
            for (int i = mTaskInfo.size() - 1; i >= 0; i--) {
                ShipmentMonitoringFactoryTaskInfo task = mTaskInfo.get(i);
                if (!taskId.equals(task.getId())) {
                    continue;
                }
                switch (String.valueOf(passer.changeStateTo)) {
                    case "opt_wait_submit":
                        break;
                    default:
                        break;
                }
                refresh(i);
                break;
            }
        }
    }

    /**
     * Rebuilds the view model at index from the task info currently stored there, swaps it into
     * the list and tells the view to redraw just that position. The size check is repeated so a
     * direct call cannot write into a list whose indices no longer line up; index itself is not
     * bounds-checked.
     */
    private void refresh(int index) {
        if (mTaskInfo == null
                || mLastListViewModel == null
                || mLastListViewModel.getItemViewModels() == null
                || (mTaskInfo.size() != mLastListViewModel.getItemViewModels().size())) {
            return;
        }

        ShipmentMonitoringFactoryTaskInfo taskInfo = mTaskInfo.get(index);
        mLastListViewModel.getItemViewModels().set(index, mViewAdapter.buildItemViewModel(taskInfo));
        mTaskListV.notifyUpdate(index);
    }


    /**
     * Created on the first call and reused afterwards.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("task_factories_list");
        }
        return mPageTrackInfo;
    }

    /**
     * These getters return fixed action names for this tab: init, load more, pull when empty,
     * click and pull on error, and item click.
     */
    @Override
    public String getInitAction() {
        return "initTodo";
    }

    @Override
    public String getLoadMoreAction() {
        return "loadTodo";
    }

    @Override
    public String getEmptyPullAction() {
        return "todoEmptyPull";
    }

    @Override
    public String getErrorClickAction() {
        return "todoErrorClick";
    }

    @Override
    public String getErrorPullAction() {
        return "todoErrorPull";
    }

    @Override
    public String getClickItemAction() {
        return "todoClick";
    }
}
