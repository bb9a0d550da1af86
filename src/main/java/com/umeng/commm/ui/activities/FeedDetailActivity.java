package com.umeng.commm.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.umeng.comm.core.constants.Constants;
import com.umeng.commm.ui.fragments.FeedDetailFragment;

/**
 * Feed详情页, Feed的id为extra FEED_ID
 */
public class FeedDetailActivity extends UmengAccountInitActivity {

    public static final String FEED_ID = Constants.FEED_ID;

    @Override
    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.umengCommonContainer) != null) {
            return;
        }
        ((TextView) findViewById(R.id.umengCommonTitle)).setText(R.string.umeng_comm_feed_detail);
        FeedDetailFragment fragment = new FeedDetailFragment();
        Bundle args = new Bundle();
        args.putString(FEED_ID, getIntent().getStringExtra(FEED_ID));
        fragment.setArguments(args);
        addFragment(R.id.umengCommonContainer, fragment);
    }
}
