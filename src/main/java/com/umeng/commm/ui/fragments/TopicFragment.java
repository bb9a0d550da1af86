package com.umeng.commm.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.commm.ui.adapters.TopicItemAdapter;
import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.common.ui.presenter.impl.TopicBasePresenter;

import java.util.List;

/**
 * 话题列表: 话题来自子类给出的Presenter; 每个话题可以关注或取消关注, 点击打开话题详情
 */
public abstract class TopicFragment extends Fragment implements TopicBasePresenter.TopicView {

    private ListView mTopicList;
    private List<Topic> mTopics;

    protected abstract TopicBasePresenter createPresenters();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTopicList = new ListView(getActivity());
        mTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra(Constants.TAG_TOPIC, mTopics.get(position));
                startActivity(intent);
            }
        });
        createPresenters().loadDataFromServer();
        return mTopicList;
    }

    @Override
    public void showTopics(List<Topic> topics) {
        if (getActivity() == null) {
            return;
        }
        mTopics = topics;
        mTopicList.setAdapter(new TopicItemAdapter(getActivity(), topics, TopicGroupModel.CAN_FOLLOW_LIST));
    }
}
