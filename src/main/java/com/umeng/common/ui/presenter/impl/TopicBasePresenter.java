package com.umeng.common.ui.presenter.impl;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.DeviceUtils;

import java.util.List;

/**
 * 话题列表的Presenter: 子类决定从服务器取哪些话题, 结果交给TopicView显示
 */
public abstract class TopicBasePresenter {

    /** 显示话题列表的View */
    public interface TopicView {
        void showTopics(List<Topic> topics);
    }

    protected TopicView mTopicView;

    protected CommunitySDK mCommunitySDK;

    protected Listeners.FetchListener<TopicResponse> mTopicListener = new Listeners.SimpleFetchListener<TopicResponse>() {
        @Override
        public void onComplete(TopicResponse response) {
            if (NetworkUtils.handleResponseComm(response) || response.errCode != 0) {
                return;
            }
            mTopicView.showTopics(filterTopics(response.result));
        }
    };

    public TopicBasePresenter(TopicView topicView) {
        mTopicView = topicView;
        mCommunitySDK = CommunityFactory.getCommSDK(DeviceUtils.getContext());
    }

    public abstract void loadDataFromServer();

    /** 显示之前对话题的筛选 */
    protected List<Topic> filterTopics(List<Topic> topics) {
        return topics;
    }
}
