/*
 * Implements the topic calls by building one request per call, adding body parameters and passing
 * it to performAsync with the class to parse the reply into, so results reach the caller only
 * through the given listener. No state is kept between calls, so methods may be called in any
 * order. Each list fetch also sends "count" from Constants.COUNT. Follow and unfollow share one
 * path and differ only in HTTP method.
 */
package com.umeng.comm.core.impl;

import com.pnf.dex2jar6;
import com.umeng.comm.core.TopicAPI;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.requests.CategoryRequest;
import com.umeng.comm.core.nets.requests.CategoryTopicRequest;
import com.umeng.comm.core.nets.requests.TopicsRequest;
import com.umeng.comm.core.nets.responses.CategoryResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

class TopicAPIImpl implements TopicAPI {

	@Override
	public void fetchTopics(Listeners.FetchListener<TopicResponse> listener) {
		dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
		TopicsRequest topicsRequest = new TopicsRequest(listener);
		// The page size comes from the shared Constants.COUNT, so changing it affects every list
		// fetch in this class at once.
		topicsRequest.addBodyParams("count", Constants.COUNT);
        topicsRequest.performAsync(TopicResponse.class);
	}

    @Override
    public void fetchCategory(Listeners.FetchListener<CategoryResponse> listener) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        CategoryRequest request = new CategoryRequest(listener);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(CategoryResponse.class);
    }

    @Override
    public void fetchCategoryTopics(Listeners.FetchListener<TopicResponse> listener, String categoryId) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        CategoryTopicRequest categoryTopicRequest = new CategoryTopicRequest(listener);
        // categoryId is sent as given, with no null or empty check here.
        categoryTopicRequest.addBodyParams("category_id", categoryId);
        categoryTopicRequest.addBodyParams("count", Constants.COUNT);
        categoryTopicRequest.performAsync(TopicResponse.class);
    }

    @Override
    public void followTopic(Topic topic, Listeners.SimpleFetchListener<Response> listener) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        // Following is a POST to "v2/topic/focus"; cancelFollowTopic uses the same path with
        // DELETE, so the method alone tells the two actions apart.
        Request<Response> request = new Request<Response>(
                Request.HttpType.POST, "v2/topic/focus", listener);
        // topic.id is read directly, so a null topic throws NullPointerException before any
        // request is sent.
        request.addBodyParams("topic_id", topic.id);
        request.performAsync(Response.class);

    }

    @Override
    public void cancelFollowTopic(Topic topic, Listeners.SimpleFetchListener<Response> listener) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        Request<Response> request = new Request<Response>(
                Request.HttpType.DELETE, "v2/topic/focus", listener);
        request.addBodyParams("topic_id", topic.id);
        request.performAsync(Response.class);
    }

    @Override
    public void fetchFollowedTopics(String uid, Listeners.FetchListener<TopicResponse> listener) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        // No HttpType is passed, so the request uses whatever method this two-argument constructor
        // chooses.
        Request<TopicResponse> request = new Request<TopicResponse>(
                "v2/user/topics", listener);
        // "fuid" names the user whose followed topics are listed, which need not be the logged-in
        // user.
        request.addBodyParams("fuid", uid);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(TopicResponse.class);
    }

    @Override
    public void fetchTopicWithId(String topicId, Listeners.FetchListener<TopicItemResponse> listener) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        // The path ends at "v2/topic/" and the topic id goes in the body as "topic_id", not in the
        // path.
        Request<TopicItemResponse> request = new Request<TopicItemResponse>("v2/topic/", listener);
        request.addBodyParams("topic_id", topicId);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(TopicItemResponse.class);
    }

}
