// Stand-in for the community SDK, which no registry serves: the like calls of the service.
package com.umeng.comm.core;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

public interface LikeAPI {
    void postLike(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener);
    void postUnLike(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener);
    void fetchUserLikes(int start, Listeners.SimpleFetchListener<LikesResponse> listener);
    void fetchTheUserLikes(String fuid, int start, Listeners.SimpleFetchListener<LikesResponse> listener);
}
