/*
 * Home screen for a goods-monitoring task. It hosts a GoodsTaskMonitorHomeFragment built from the
 * "_name_task_id" intent extra and titles its navigation bar with the goods title string.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.activity.TaskMonitorHomeActivity;
import android.alibaba.onetouch.riskmanager.base.fragment.FragmentTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.fragment.GoodsTaskMonitorHomeFragment;

public class GoodsTaskMonitorHomeActivity extends TaskMonitorHomeActivity {

    @Override
    protected FragmentTaskMonitorHome getTaskMonitorFragment() {
        // A new fragment is created on each call, so callers should keep the instance they get.
        return GoodsTaskMonitorHomeFragment.newInstance(getIntent().getStringExtra("_name_task_id"));
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.opt_goods_title);
    }

    @Override
    public void finish() {
        // Only delegates to the parent.
        super.finish();
    }


}
