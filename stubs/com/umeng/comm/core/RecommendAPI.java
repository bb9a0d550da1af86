// Stand-in for the community SDK, which no registry serves: the recommendation calls of the service.
package com.umeng.comm.core;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;

public interface RecommendAPI {
    void fetchRecommendedUsers(Listeners.FetchListener<UsersResponse> listener);
    void fetchRecommendedFeeds(Listeners.FetchListener<FeedsResponse> listener);
    void fetchRecommendedTopics(Listeners.FetchListener<TopicResponse> listener);
    void fetchActiveUsers(String topicId, Listeners.FetchListener<UsersResponse> listener);
}
