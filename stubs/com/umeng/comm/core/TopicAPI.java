// Stand-in for the community SDK, which no registry serves: the topic calls of the service.
package com.umeng.comm.core;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CategoryResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

public interface TopicAPI {
    void fetchTopics(Listeners.FetchListener<TopicResponse> listener);
    void fetchCategory(Listeners.FetchListener<CategoryResponse> listener);
    void fetchCategoryTopics(Listeners.FetchListener<TopicResponse> listener, String categoryId);
    void followTopic(Topic topic, Listeners.SimpleFetchListener<Response> listener);
    void cancelFollowTopic(Topic topic, Listeners.SimpleFetchListener<Response> listener);
    void fetchFollowedTopics(String uid, Listeners.FetchListener<TopicResponse> listener);
    void fetchTopicWithId(String topicId, Listeners.FetchListener<TopicItemResponse> listener);
}
