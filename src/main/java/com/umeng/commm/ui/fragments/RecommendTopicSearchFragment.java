/*
 * Reuses the topic list fragment but supplies a RecommendTopicPresenter, built with this fragment
 * and a true flag.
 */
package com.umeng.commm.ui.fragments;

import com.umeng.common.ui.presenter.impl.RecommendTopicPresenter;
import com.umeng.common.ui.presenter.impl.TopicBasePresenter;

public class RecommendTopicSearchFragment extends TopicFragment {

	@Override
	protected TopicBasePresenter createPresenters() {
		return new RecommendTopicPresenter(this,
				true);
	}
	

}
