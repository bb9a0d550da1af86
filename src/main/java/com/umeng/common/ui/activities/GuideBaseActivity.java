package com.umeng.common.ui.activities;

import android.os.Bundle;

import com.umeng.comm.core.utils.ResFinder;

/**
 * 社区的引导页: 先推荐话题, 再推荐用户, 两步都显示在同一个容器中
 */
public abstract class GuideBaseActivity extends BaseUmengFragmentActivity {

    /** 引导页Fragment的容器 */
    protected int mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResFinder.getLayout("umeng_comm_guide_activity"));
        mContainer = ResFinder.getId("umeng_comm_main_container");
        if (savedInstanceState == null) {
            showTopicFragment();
        }
    }

    /** 第一步: 推荐话题 */
    protected abstract void showTopicFragment();

    /** 第二步: 推荐用户 */
    protected abstract void showRecommendUserFragment();
}
