// Stand-in for the community SDK, which no registry serves: the search calls of the service.
package com.umeng.comm.core;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;

public interface SearchAPI {
    void searchFeed(String searchString, Listeners.SimpleFetchListener<FeedsResponse> listener);
    void searchTopic(String searchString, Listeners.SimpleFetchListener<TopicResponse> listener);
    void searchUser(String searchString, Listeners.SimpleFetchListener<UsersResponse> listener);
    void searchFeedNearby(float lng, float lat, Listeners.FetchListener<FeedsResponse> listener);
}
