/*
 * Fetches recommendation lists as asynchronous requests that each carry the shared page size
 * Constants.COUNT. Three of them cover users, feeds and topics under user paths, and one covers
 * active users within a topic. Each method builds its request, adds count (and topic_id where the
 * call is scoped to a topic), then passes the matching response class to performAsync for the
 * listener.
 */
package com.umeng.comm.core.impl;

import com.pnf.dex2jar6;
import com.umeng.comm.core.RecommendAPI;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;

/**
 * 获取推荐接口的实现。
 */
public class RecomendAPIImpl implements RecommendAPI{

	@Override
	public void fetchRecommendedUsers(final Listeners.FetchListener<UsersResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<UsersResponse> request = new Request<UsersResponse>("v2/user/recommended_user", listener);
		request.addBodyParams("count",Constants.COUNT);
		request.performAsync(UsersResponse.class);
	}
	
	@Override
	public void fetchRecommendedFeeds(Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/user/recommended_feed", listener);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchRecommendedTopics(Listeners.FetchListener<TopicResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<TopicResponse> request = new Request<TopicResponse>("v2/user/recommended_topic", listener);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(TopicResponse.class);
	}

	/**
	 * The only topic-scoped call here: it adds topic_id and uses the topic path rather than a user
	 * path.
	 */
	@Override
	public void fetchActiveUsers(String topicId, Listeners.FetchListener<UsersResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<UsersResponse> request = new Request<UsersResponse>("v2/topic/recommended_user", listener);
		request.addBodyParams("topic_id", topicId);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(UsersResponse.class);
	}

}
