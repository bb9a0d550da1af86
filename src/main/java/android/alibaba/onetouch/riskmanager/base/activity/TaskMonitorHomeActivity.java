/*
 * Abstract host screen that places a subclass-supplied home fragment in its container and lets
 * that fragment consume the back key first.
 */
package android.alibaba.onetouch.riskmanager.base.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.fragment.FragmentTaskMonitorHome;
import android.alibaba.support.base.activity.ActivityParentSecondary;

public abstract class TaskMonitorHomeActivity extends ActivityParentSecondary {

    private FragmentTaskMonitorHome mFragmentTaskMonitorHome;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mFragmentTaskMonitorHome = getTaskMonitorFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_activity_task_monitor_home_frag_container, mFragmentTaskMonitorHome)
                .commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_task_monitor_home;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled back; only otherwise does the activity
        // close.
        if(!mFragmentTaskMonitorHome.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Called from initBodyControl; the returned fragment replaces whatever the container holds.
     */
    protected abstract FragmentTaskMonitorHome getTaskMonitorFragment();
}
