// Stand-in for the community SDK, which no registry serves: the feed calls of the service.
package com.umeng.comm.core;

import android.location.Location;
import android.os.Bundle;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import java.util.List;

public interface FeedAPI {
    void fetchLastestFeeds(Listeners.FetchListener<FeedsResponse> listener);
    void fetchMyFollowedFeeds(Listeners.FetchListener<FeedsResponse> listener);
    void fetchHotestFeeds(Listeners.FetchListener<FeedsResponse> listener, int timeType, int start);
    void fetchHotestFeeds(Listeners.FetchListener<FeedsResponse> listener, int start);
    void fetchTopicHotestFeeds(String topicid, Listeners.FetchListener<FeedsResponse> listener, int timeType, int start);
    void postFeed(FeedItem newFeed, Listeners.SimpleFetchListener<FeedItemResponse> listener);
    void forward(FeedItem newFeed, Listeners.SimpleFetchListener<FeedItemResponse> listener);
    void fetchFeedWithId(String id, Listeners.FetchListener<FeedItemResponse> listener);
    void fetchFeedWithId(String id, Bundle dev_params, Listeners.FetchListener<FeedItemResponse> listener);
    void deleteFeed(String feedId, Listeners.CommListener listener);
    void fetchUserTimeLine(String id, Listeners.FetchListener<FeedsResponse> listener);
    void fetchUserTimeLine(String userId, FeedItem.FEED_TYPE type, Listeners.FetchListener<FeedsResponse> listener);
    void fetchTopicFeed(String id, Listeners.FetchListener<FeedsResponse> listener);
    void fetchTopicFeed(String topicId, FeedItem.FeedOrder order, Listeners.FetchListener<FeedsResponse> listener);
    void spammerFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener);
    void fetchFriendsFeed(Listeners.FetchListener<FeedsResponse> listener);
    void fetchFeedLikes(String feedId, Listeners.SimpleFetchListener<LikesResponse> listener);
    void fetchFeedCommentsByuser(String feedId, String uid, Comment.CommentOrder order, Listeners.SimpleFetchListener<CommentResponse> listener);
    void fetchFeedCommentsByuser(String feedId, String uid, Listeners.SimpleFetchListener<CommentResponse> listener);
    void fetchFeedComments(String feedId, Listeners.SimpleFetchListener<CommentResponse> listener);
    void fetchFeedComments(String feedId, Comment.CommentOrder order, Listeners.SimpleFetchListener<CommentResponse> listener);
    void sendFeedShareAnalysis(String feedId, String platform);
    void fetchNearByFeed(Location lbsLocation, Listeners.FetchListener<FeedsResponse> listener);
    void fetchFavoritesFeed(Listeners.FetchListener<FeedsResponse> listener);
    void favoriteFeed(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener);
    void cancelFavoriteFeed(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener);
    void fetchRealTimeFeed(Listeners.FetchListener<FeedsResponse> listener);
    void fetchFeedsWithIds(List<String> feedIds, Listeners.FetchListener<FeedsResponse> listener);
    void fetchComplexFeedsWhithIds(List<String> feedIds, Listeners.FetchListener<FeedsResponse> listener);
    void fetchTopicRecommendFeed(String topicId, Listeners.FetchListener<FeedsResponse> listener);
    void fetchTopFeeds(Listeners.FetchListener<FeedsResponse> listener);
    void fetchTopFeedsWithTopicId(String topicId, Listeners.FetchListener<FeedsResponse> listener);
}
