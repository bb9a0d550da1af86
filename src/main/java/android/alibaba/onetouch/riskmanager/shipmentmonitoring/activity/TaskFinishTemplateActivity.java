/*
 * Shows a task-finished screen with one finish view that closes it. Callers open it with startGood
 * or startFactory, which put a task id and a type value into the intent and start it for a result
 * with request code 3. Tapping the finish view, the nav icon or back each record an analytics
 * event under this page's name before closing. getResultIntent lazily creates one result intent,
 * and getPageInfo lazily creates the page tracking info.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

@Deprecated
public class TaskFinishTemplateActivity extends ActivityParentSecondary implements View.OnClickListener {

    private View mFinishV;

    /**
     * Values stored under _TASK_TYPE; startGood writes the first and startFactory the second.
     */
    public static final String _TYPE_GOODS = "good";
    public static final String _TYPE_FACTORY = "factory";
    /**
     * Extra keys read and written through the launching intent; the task id is a String extra.
     */
    public static final String _TASK_ID = "task_id";
    public static final String _TASK_TYPE = "type";

    /**
     * Request code given to startActivityForResult, so the launching activity can tell this
     * screen's result apart from results of its other screens.
     */
    public static final int REQUEST_CODE = 3;

    protected Intent mActivityResultIntent;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null) {
            if (!getIntent().hasExtra(_TASK_ID)) {

            }
        }
    }

    public static void startGood(Activity activity, String id) {
        Intent intent = new Intent(activity, TaskFinishTemplateActivity.class);
        intent.putExtra(TaskFinishTemplateActivity._TASK_ID, id);
        intent.putExtra(TaskFinishTemplateActivity._TASK_TYPE, _TYPE_GOODS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startFactory(Activity activity, String taskId) {
        Intent intent = new Intent(activity, TaskFinishTemplateActivity.class);
        intent.putExtra(TaskFinishTemplateActivity._TASK_ID, taskId);
        intent.putExtra(TaskFinishTemplateActivity._TASK_TYPE, _TYPE_FACTORY);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns the same instance on every call once created, so extras put on it by different
     * callers accumulate in one intent.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * Requires the layout from getLayoutContent to contain task_finish_v; otherwise findViewById
     * returns null and the listener call throws.
     */
    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        mFinishV = findViewById(R.id.task_finish_v);
        mFinishV.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_finished;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("task_factory_template_finish");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the parent's back handling directly rather than this class's onBackPressed, so a
        // nav-icon tap records only "backClick" and not "backPress" as well.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    public final String getActivityNavTitle() {
        return getResources().getString(R.string.otp_factoryTemp_finish_title);
    }

    @Override
    public void onClick(View v) {
        // The finish view is the only view registered with this listener, so every click here is a
        // finish tap.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "click", "", 0);
        finishActivity();
    }
}
