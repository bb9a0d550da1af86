package com.umeng.commm.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.constants.Constants;
import com.umeng.commm.ui.activities.PostFeedActivity;
import com.umeng.commm.ui.adapters.FeedItemAdapter;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.umeng.common.ui.mvpview.MvpFeedView;
import com.umeng.common.ui.presenter.impl.RealTimeFeedPresenter;

import java.util.List;

/**
 * 首页的社区tab: "动态"为社区的实时Feed(滑到底部时加载更多), "圈子"为话题分组, 以及发帖.
 * 社区账号同步成功之前显示重新同步的遮罩.
 */
public class CommunityMainFragment extends BaseTabFragment implements MvpFeedView {

    private View mFeedsView;
    private View mTopicsView;
    private View mReInitView;
    private FeedItemAdapter mFeedAdapter;
    private RealTimeFeedPresenter mPresenter;
    private BroadcastReceiver mReceiver;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.umeng_comm_main_layout, container, false);
        fragmentView = view;
        mFeedsView = view.findViewById(R.id.umeng_comm_feed_list);
        mTopicsView = view.findViewById(R.id.umeng_comm_topic_container);
        mReInitView = view.findViewById(R.id.umengReInitAccountViewContainer);
        // 遮罩挡住下面的界面
        mReInitView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.umengReInitAccountBtn).setOnClickListener(this);
        view.findViewById(R.id.umeng_comm_tab_feeds).setOnClickListener(this);
        view.findViewById(R.id.umeng_comm_tab_topics).setOnClickListener(this);
        view.findViewById(R.id.umeng_comm_post_btn).setOnClickListener(this);

        ListView feedList = (ListView) mFeedsView;
        mFeedAdapter = new FeedItemAdapter(getActivity());
        feedList.setAdapter(mFeedAdapter);
        feedList.setOnItemClickListener(mFeedAdapter);
        feedList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mPresenter != null
                        && view.getLastVisiblePosition() == mFeedAdapter.getCount() - 1
                        && mFeedAdapter.getCount() >= Constants.COUNT) {
                    mPresenter.loadMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        IntentFilter filter = new IntentFilter("com.ali.crm.intent.action.ACTION_INIT_UMENG_ACCOUNT_SUCCESS");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkInitState();
            }
        };
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(mReceiver, filter);
        checkInitState();
        return view;
    }

    /**
     * 同步成功后显示社区(只初始化一次), 否则显示遮罩
     */
    private void checkInitState() {
        if (UmengLoginUtil.getInitState() != UmengLoginUtil.UMENG_INIT_STATE_INIT_SUCCESS) {
            mReInitView.setVisibility(View.VISIBLE);
            return;
        }
        mReInitView.setVisibility(View.GONE);
        if (mPresenter == null) {
            mPresenter = new RealTimeFeedPresenter(this);
            mPresenter.loadDataFromServer();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.umeng_comm_topic_container, new TopicGroupFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.umengReInitAccountBtn) {
            // 只有同步失败时重试, 同步中不重复发起
            if (UmengLoginUtil.getInitState() == UmengLoginUtil.UMENG_INIT_STATE_INIT_FAIL) {
                UmengLoginUtil.getmUmengInitAccountsHelper(getActivity()).initAccountByLevel();
            }
        } else if (id == R.id.umeng_comm_tab_feeds || id == R.id.umeng_comm_tab_topics) {
            boolean feeds = id == R.id.umeng_comm_tab_feeds;
            mFeedsView.setVisibility(feeds ? View.VISIBLE : View.GONE);
            mTopicsView.setVisibility(feeds ? View.GONE : View.VISIBLE);
            if (feeds && mPresenter != null) {
                mPresenter.loadDataFromServer();
            }
        } else if (id == R.id.umeng_comm_post_btn) {
            startActivity(new Intent(getActivity(), PostFeedActivity.class));
        }
        super.onClick(v);
    }

    @Override
    public void dispatchActivityResume() {
        super.dispatchActivityResume();
        // 回到社区tab(如发帖后)时刷新
        if (mPresenter != null) {
            mPresenter.loadDataFromServer();
        }
    }

    @Override
    public void showFeeds(List<FeedItem> feeds) {
        mFeedAdapter.setFeeds(feeds);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
