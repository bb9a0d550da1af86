// Stand-in for the community SDK, which no registry serves: the service facade that CommunityFactory hands out.
package com.umeng.comm.core;

/**
 * The whole community service as one object: feeds, users, topics, likes, search, recommendations
 * and location. The project's *APIImpl classes implement the parts.
 */
public interface CommunitySDK extends FeedAPI, UserAPI, TopicAPI, LikeAPI, SearchAPI, RecommendAPI,
        LocationAPI {
}
