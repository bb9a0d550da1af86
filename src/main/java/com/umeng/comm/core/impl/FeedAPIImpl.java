/*
 * Implements the feed side of the community API by turning each call into an asynchronous network
 * request. Most methods follow the same order: build a Request, or a specialised subclass, with an
 * endpoint path and the caller's listener; add body parameters; then call performAsync with the
 * response class that the listener's type expects. Nothing is returned, so results come back only
 * through the listener. Convenience overloads fill in defaults and delegate to the fuller variant.
 * No state is kept between calls, because each call builds its own request.
 */
package com.umeng.comm.core.impl;

import android.location.Location;
import android.os.Bundle;

import com.pnf.dex2jar6;
import com.umeng.comm.core.FeedAPI;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.constants.StringUtil;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.requests.FeedForwardRequest;
import com.umeng.comm.core.nets.requests.FeedPostRequest;
import com.umeng.comm.core.nets.requests.FeedSpammerRequest;
import com.umeng.comm.core.nets.requests.FeedsRankRequest;
import com.umeng.comm.core.nets.requests.FeedsRequest;
import com.umeng.comm.core.nets.requests.FeedsTopicRankRequest;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.Log;

import java.util.List;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
public class FeedAPIImpl implements FeedAPI {

	/**
	 * Sends exactly the same request as fetchMyFollowedFeeds, because the latest-feed entry point
	 * has no endpoint of its own.
	 */
	@Override
	public void fetchLastestFeeds(Listeners.FetchListener<FeedsResponse> listener) {
		fetchMyFollowedFeeds(listener);
	}
	
	@Override
	public void fetchMyFollowedFeeds(Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// FeedsRequest supplies its own endpoint, so only the page size is added here.
		FeedsRequest request = new FeedsRequest(listener);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}
	
	/**
	 * Fetches ranked feeds over a period: timeType is sent as days and start as the paging offset,
	 * alongside count.
	 */
	@Override
	public void fetchHotestFeeds(Listeners.FetchListener<FeedsResponse> listener, int timeType, int start) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		FeedsRankRequest request = new FeedsRankRequest(listener);
		request.addBodyParams("count", Constants.COUNT);
		request.addBodyParams("days", timeType);
		request.addBodyParams("start", start);
		request.performAsync(FeedsResponse.class);
	}
	
	/**
	 * Unlike the ranked overload above, this one has no time window. It posts to the realtime_hot
	 * path with only count and start.
	 */
	@Override
	public void fetchHotestFeeds(Listeners.FetchListener<FeedsResponse> listener, int start) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/feeds/realtime_hot", listener);
		request.addBodyParams("count", Constants.COUNT);
		request.addBodyParams("start", start);
		request.performAsync(FeedsResponse.class);
	}
	
	/**
	 * Topic-scoped version of the ranked fetch: it sends the same days, start and count parameters
	 * plus topic_id, through FeedsTopicRankRequest.
	 */
	@Override
	public void fetchTopicHotestFeeds(String topicid, Listeners.FetchListener<FeedsResponse> listener,
			int timeType, int start) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		FeedsTopicRankRequest request = new FeedsTopicRankRequest(listener);
		request.addBodyParams("count", Constants.COUNT);
		request.addBodyParams("days", timeType);
		request.addBodyParams("start", start);
		request.addBodyParams("topic_id", topicid);
		request.performAsync(FeedsResponse.class);
	}


	@Override
	public void postFeed(FeedItem newFeed, Listeners.SimpleFetchListener<FeedItemResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		FeedPostRequest request = new FeedPostRequest(newFeed, listener);
		// The feed is sent only when StringUtil.isHttpFeed accepts it. Otherwise an error is
		// logged and performAsync is never called, so no request goes out for that feed.
		if(!StringUtil.isHttpFeed(newFeed)) {
			Log.e("!!!!!!!","您图片上传的路径有错，请先上传图片");
		} else {
			request.performAsync(FeedItemResponse.class);
		}
	}
	
	@Override
	public void forward(FeedItem newFeed,Listeners.SimpleFetchListener<FeedItemResponse> listener){
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// Forwarding hands the feed over through setNewFeed after construction, rather than
		// through the constructor as postFeed does.
		FeedForwardRequest request = new FeedForwardRequest(listener);
		request.setNewFeed(newFeed);
		request.performAsync(FeedItemResponse.class);
	}

	/**
	 * Delegates with null extra params, which skips the Bundle loop in the full overload.
	 */
	@Override
	public void fetchFeedWithId(String id, Listeners.FetchListener<FeedItemResponse> listener) {
		fetchFeedWithId(id, null, listener);
	}
	
	@Override
	public void fetchFeedWithId(String id, Bundle dev_params,Listeners.FetchListener<FeedItemResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// The path ends in a slash, and the id travels in the body as feed_id rather than in the
		// path.
		Request<FeedItemResponse> request = new Request<FeedItemResponse>("v2/feed/", listener);
		request.addBodyParams("feed_id", id);
		request.addBodyParams("count",Constants.COUNT);
		// 将额外传入的参数逐个加入请求
		if (dev_params != null) {
			// Values are read with get() as plain Objects, so whatever type the Bundle holds is
			// passed to addBodyParams; getString is used only to build the log line.
			for (String s : dev_params.keySet()) {
				request.addBodyParams(s, dev_params.get(s));
				Log.e("", "### 我的参数 " + s+", 参数值 : "+dev_params.getString(s));
			}
		}
		request.performAsync(FeedItemResponse.class);
	}

	@Override
	public void deleteFeed(String feedId, Listeners.CommListener listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// Deletion uses the DELETE verb on the same v2/feed/ path that fetchFeedWithId reads, and
		// parses the reply as the base Response type.
		Request<Response> request = new Request<Response>(Request.HttpType.DELETE, "v2/feed/", listener);
		request.addBodyParams("feed_id", feedId);
		request.performAsync(Response.class);
	}

	/**
	 * Defaults to FEED_TYPE.MULT, which the full overload treats the same as null: no type filter
	 * is sent.
	 */
	@Override
	public void fetchUserTimeLine(String id, Listeners.FetchListener<FeedsResponse> listener) {
		fetchUserTimeLine(id, FeedItem.FEED_TYPE.MULT, listener);
	}

	@Override
	public void fetchUserTimeLine(String userId, FeedItem.FEED_TYPE type,
			Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/user/timeline", listener);
		request.addBodyParams("fuid", userId);
		request.addBodyParams("count", Constants.COUNT);
		// Only a non-null type other than MULT adds a type parameter, sent as the enum's
		// toString(); null and MULT leave the parameter out.
		if (type != null && type != FeedItem.FEED_TYPE.MULT) {
			request.addBodyParams("type", type.toString());
		}
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchTopicFeed(String id, Listeners.FetchListener<FeedsResponse> listener) {
		// Delegates with a null order, so the full overload sends no order parameter.
		fetchTopicFeed(id, null, listener);
	}

	@Override
	public void fetchTopicFeed(String topicId, FeedItem.FeedOrder order,
			Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/topic/feeds", listener);
		request.addBodyParams("topic_id", topicId);
		request.addBodyParams("count", Constants.COUNT);
		if (order != null) {
			request.addBodyParams("order", order.toString());
		}
		request.performAsync(FeedsResponse.class);
	}
	
	@Override
	public void spammerFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// FeedSpammerRequest takes the feed id in its constructor, so no body params are added
		// here.
		FeedSpammerRequest request = new FeedSpammerRequest(feedId, listener);
		request.performAsync(SimpleResponse.class);
	}
	
	@Override
	public void fetchFriendsFeed(Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		FeedsRequest request = new FeedsRequest(listener);
		request.addBodyParams("count", Constants.COUNT);
		// Same request as fetchMyFollowedFeeds, distinguished only by the extra source=friends
		// parameter.
		request.addBodyParams("source", "friends");
		request.performAsync(FeedsResponse.class);
	}
	
	@Override
	public void fetchFeedLikes(String feedId, Listeners.SimpleFetchListener<LikesResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<LikesResponse> request = new Request<LikesResponse>("v2/feed/likes", listener);
		request.addBodyParams("feed_id", feedId);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(LikesResponse.class);
	}
	
	/**
	 * Fetches a feed's comments limited to one commenter through comment_uid. Only ASC and
	 * MOST_LIKED_FIRST put an order parameter in the body. Any other order, including DESC (which
	 * the shorter overload passes) and null, adds none.
	 */
	@Override
	public void fetchFeedCommentsByuser(String feedId, String uid,
			Comment.CommentOrder order, Listeners.SimpleFetchListener<CommentResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<CommentResponse> request = new Request<CommentResponse>("v2/feed/comments", listener);
		if(order == Comment.CommentOrder.ASC){
			request.addBodyParams("order", Comment.CommentOrder.ASC.toString());
		}else if(order == Comment.CommentOrder.MOST_LIKED_FIRST){
			request.addBodyParams("order", Comment.CommentOrder.MOST_LIKED_FIRST.toString());
		}
		request.addBodyParams("count", Constants.COUNT);
		request.addBodyParams("feed_id", feedId);
		request.addBodyParams("comment_uid", uid);
		request.performAsync(CommentResponse.class);
	}
	
	@Override
	public void fetchFeedCommentsByuser(String feedId,String uid,Listeners.SimpleFetchListener<CommentResponse> listener){
		// Passes DESC, which the full overload turns into no order parameter at all.
		fetchFeedCommentsByuser(feedId, uid, Comment.CommentOrder.DESC, listener);
	}
	
	
	@Override
	public void fetchFeedComments(String feedId, Listeners.SimpleFetchListener<CommentResponse> listener) {
		fetchFeedComments(feedId, Comment.CommentOrder.DESC, listener);
	}
	
	/**
	 * Uses the same order handling as fetchFeedCommentsByuser but without comment_uid. Example:
	 * ASC sends order, count and feed_id, while DESC sends only count and feed_id.
	 */
	@Override
	public void fetchFeedComments(String feedId, Comment.CommentOrder order, Listeners.SimpleFetchListener<CommentResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<CommentResponse> request = new Request<CommentResponse>("v2/feed/comments", listener);
		if(order == Comment.CommentOrder.ASC){
			request.addBodyParams("order", Comment.CommentOrder.ASC.toString());
		}else if(order == Comment.CommentOrder.MOST_LIKED_FIRST){
			request.addBodyParams("order", Comment.CommentOrder.MOST_LIKED_FIRST.toString());
		}
		request.addBodyParams("count", Constants.COUNT);
		request.addBodyParams("feed_id", feedId);
		request.performAsync(CommentResponse.class);
	}
	
	@Override
	public void sendFeedShareAnalysis(String feedId, String platform) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// Built without a listener, so the caller gets no callback. The request only reports that
		// feedId was shared to platform.
		Request<SimpleResponse> request = new Request<SimpleResponse>("v2/feed/share_callback");
		request.addBodyParams("feed_id", feedId);
		request.addBodyParams("platform", platform);
		request.performAsync(SimpleResponse.class);
	}

	@Override
	public void fetchNearByFeed(Location lbsLocation,
			Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/feed/nearby", listener);
		// lbsLocation is used without a null check, so a null location throws NullPointerException
		// before the request is sent. Latitude and longitude go out as the doubles Location
		// returns.
		request.addBodyParams("lat", lbsLocation.getLatitude());
		request.addBodyParams("lng", lbsLocation.getLongitude());
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchFavoritesFeed(Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/user/favourites", listener);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}
	
	@Override
	public void favoriteFeed(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// Favouriting and cancelFavoriteFeed share the v2/feed/favourite path and differ only by
		// verb: POST here, DELETE there.
		Request<SimpleResponse> request = new Request<SimpleResponse>(Request.HttpType.POST, "v2/feed/favourite", listener);
		request.addBodyParams("feed_id", feedId);
		request.performAsync(SimpleResponse.class);
	}

	@Override
	public void cancelFavoriteFeed(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<SimpleResponse> request = new Request<SimpleResponse>(Request.HttpType.DELETE, "v2/feed/favourite", listener);
		request.addBodyParams("feed_id", feedId);
		request.performAsync(SimpleResponse.class);
	}

	@Override
	public void fetchRealTimeFeed(Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/feeds/stream", listener);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchFeedsWithIds(List<String> feedIds,Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>("v2/feeds/", listener);
		// The whole List is passed to addBodyParams as one value; Request decides how it is
		// encoded.
		request.addBodyParams("feed_ids", feedIds);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchComplexFeedsWhithIds(List<String> feedIds, Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// Sends the same feed_ids list and count as fetchFeedsWithIds, but to the v1/feeds/ path
		// instead of v2/feeds/.
		Request<FeedsResponse> request = new Request<FeedsResponse>("v1/feeds/", listener);
		request.addBodyParams("feed_ids", feedIds);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchTopicRecommendFeed(String topicId, Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// This method and the two after it pass HttpType.GET explicitly, while the other fetches
		// use the constructor that takes no verb.
		Request<FeedsResponse> request = new Request<FeedsResponse>(Request.HttpType.GET, "v2/topic/recommended_feed", listener);
		request.addBodyParams("topic_id", topicId);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchTopFeeds(Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>(Request.HttpType.GET, "v2/feed/tops",listener);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}

	@Override
	public void fetchTopFeedsWithTopicId(String topicId, Listeners.FetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<FeedsResponse> request = new Request<FeedsResponse>(Request.HttpType.GET,"v2/feed/topic_tops", listener);
		request.addBodyParams("topic_id", topicId);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(FeedsResponse.class);
	}
}
