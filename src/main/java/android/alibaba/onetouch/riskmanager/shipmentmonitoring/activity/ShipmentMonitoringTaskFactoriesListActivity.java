package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller.TaskFactoriesListController;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TaskFactoriesListPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.support.v4.view.ViewPager;

import com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator;

@Deprecated
@RouteScheme(scheme_host = "task_factories_list")
public class ShipmentMonitoringTaskFactoriesListActivity extends
    BaseActivityShipmentMonitoringTaskList<TaskFactoriesListPresent, TaskFactoriesListController, TaskFactoryStatusChangePasser>
    implements ITaskListConcat.ITaskListV {
    @Override
    protected TaskFactoriesListPresent buildPresent() {
        return new TaskFactoriesListPresent(this);
    }

    @Override
    protected TaskFactoriesListController buildController(TaskFactoriesListPresent taskListPresent) {
        return new TaskFactoriesListController(mPresent);
    }

    /**
     * Calls the parent's onBackPressed directly, not this class's override, so a toolbar back tap
     * records only "backClick" and never also "backPress".
     */
    @Override
    public void onNavIconLeftClickAction() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list",
            "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list",
            "backPress", "", 0);
    }

    /**
     * Creates the track info on the first request and returns that cached instance afterwards.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("task_factories_list");
        }
        return mPageTrackInfo;
    }

    /**
     * Extends the parent's body setup by attaching two analytics listeners to the tab indicator:
     * one for tab taps and one for page changes.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mIndicator.setOnTabSelectListener(new TabPageIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int pastIndex, int duringIndex) {
                if (duringIndex == 0) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list",
                        "tabTodoClick", "", 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list",
                        "tabDoneClick", "", 0);
                }
            }
        });
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same index mapping as the tap listener, but logs the change as a swipe.
                if (position == 0) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list",
                        "tabTodoSwipe", "", 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list",
                        "tabDoneSwipe", "", 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.ic_image_pager_loading;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_factory_list_title);
    }


    /**
     * The parent handles the result first; then the task status carried in it is applied to the
     * lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * Applies a task status change returned from a child screen to the todo and done lists.
     */
    public void onTaskStatusResult(int reqCode, int resultCode,
                                   Intent data) {
        // A null passer means the result carried no status change, so neither list is touched.
        final TaskFactoryStatusChangePasser passer = ActivityResultHelper.getResultTaskFactory(resultCode, data);
        if (passer != null) {
            // String.valueOf turns a null state into "null", which falls to default. Reopening
            // states pass the whole passer to onTaskTodo. Finished states such as "opt_reject"
            // send only the task id to onTaskDone. "opt_uploading" leaves both lists as they are.
            switch (String.valueOf(passer.changeStateTo)) {
                case "opt_wait_submit":
                case "opt_not_found":
                case "opt_order":
                case "opt_expired":
                    mController.onTaskTodo(passer);
                    break;
                case "opt_done":
                case "opt_canceled":
                case "opt_reject":
                case "opt_forward":
                    mController.onTaskDone(passer.taskId);
                    break;
                case "opt_uploading":
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void jumpTaskDetail(String taskId) {
        ShipmentMonitoringTaskFactoryDetailActivity.start(this, taskId);
    }

    @Override
    public void jumpTaskTemplate(String taskId, String status) {
        FactoryAllTemplateActivity.start(this, taskId);
    }

    /**
     * Page 1 of the pager is the done tab; the null check skips the switch when the pager doesn't
     * exist.
     */
    @Override
    public void moveDone() {
        if (mViewPagerNoCrash != null) {
            mViewPagerNoCrash.setCurrentItem(1);
        }
    }
}
