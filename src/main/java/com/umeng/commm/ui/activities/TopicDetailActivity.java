package com.umeng.commm.ui.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.commm.ui.adapters.FeedItemAdapter;
import com.umeng.common.ui.mvpview.MvpFeedView;
import com.umeng.common.ui.presenter.impl.LatestTopicFeedPresenter;

import java.util.List;

/**
 * 话题详情页: 话题由extra Constants.TAG_TOPIC给出; 显示话题的简介和其下的Feed(评论多的在前), 可以在该话题下发帖
 */
public class TopicDetailActivity extends UmengAccountInitActivity implements MvpFeedView {

    public static final String TOPIC_ID = "topicId";

    private Topic mTopic;
    private FeedItemAdapter mFeedAdapter;
    private LatestTopicFeedPresenter mPresenter;

    @Override
    public void initView() {
        mTopic = getIntent().getParcelableExtra(Constants.TAG_TOPIC);
        if (mPresenter != null || mTopic == null) {
            return;
        }
        ((TextView) findViewById(R.id.umengCommonTitle)).setText(mTopic.name);
        ViewGroup container = (ViewGroup) findViewById(R.id.umengCommonContainer);
        View content = LayoutInflater.from(this).inflate(R.layout.umeng_comm_topic_detail, container, true);
        ((TextView) content.findViewById(R.id.umeng_comm_topic_desc)).setText(mTopic.desc);
        content.findViewById(R.id.umeng_comm_post_btn).setOnClickListener(this);
        ListView feedList = (ListView) content.findViewById(R.id.umeng_comm_feed_list);
        mFeedAdapter = new FeedItemAdapter(this);
        feedList.setAdapter(mFeedAdapter);
        feedList.setOnItemClickListener(mFeedAdapter);
        mPresenter = new LatestTopicFeedPresenter(this);
        mPresenter.setId(mTopic.id);
        mPresenter.loadDataFromServer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 发帖或看完Feed回来后刷新
        if (mPresenter != null) {
            mPresenter.loadDataFromServer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.umeng_comm_post_btn) {
            Intent intent = new Intent(this, PostFeedActivity.class);
            intent.putExtra(Constants.TAG_TOPIC, mTopic);
            startActivity(intent);
        }
        super.onClick(v);
    }

    @Override
    public void showFeeds(List<FeedItem> feeds) {
        mFeedAdapter.setFeeds(feeds);
    }
}
