/*
 * Provides the recommended-topic list fragment and, in the overridden setAdapterGotoDetail hook,
 * gives its adapter a callback that starts TopicDetailActivity for the Topic the adapter passes
 * in.
 */
package com.umeng.commm.ui.fragments;

import android.content.ComponentName;
import android.content.Intent;

import com.umeng.comm.core.beans.Topic;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.common.ui.adapters.RecommendTopicAdapter;
import com.umeng.common.ui.fragments.RecommendTopicBaseFragment;
import com.umeng.common.ui.listener.TopicToTopicDetail;

public class RecommendTopicFragment extends RecommendTopicBaseFragment {

	/**
	 * 新建推荐话题列表的Fragment
	 */
	public static RecommendTopicFragment newRecommendTopicFragment() {
		RecommendTopicFragment topicFragment = new RecommendTopicFragment();
		return topicFragment;
	}

	/**
	 * Casts mAdapter to RecommendTopicAdapter, so any other adapter type here throws
	 * ClassCastException.
	 */
	@Override
	protected void setAdapterGotoDetail() {
		((RecommendTopicAdapter) mAdapter)
				.setTtt(new TopicToTopicDetail() {

					@Override
					public void gotoTopicDetail(Topic topic) {
						Intent intent = new Intent();
						ComponentName comp = new ComponentName(getActivity(),
								TopicDetailActivity.class);
						intent.setComponent(comp);
						// The Topic goes in under the key "topic"; the chosen putExtra overload
						// takes it whole as a serializable or parcelable extra.
						intent.putExtra("topic", topic);
						getActivity().startActivity(intent);
					}
				});
	}

}
