/*
 * Sends like, unlike and liked-list requests as asynchronous requests whose outcome reaches the
 * caller's listener. postLike and postUnLike both go through likeRequest, which targets one
 * endpoint and differs only by HTTP verb. The two list fetches share the likes/sent endpoint and
 * page by a start offset, using the shared count.
 */
package com.umeng.comm.core.impl;

import com.pnf.dex2jar6;
import com.umeng.comm.core.LikeAPI;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

public class LikeAPIImpl implements LikeAPI {

	@Override
	public void postLike(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener) {
		likeRequest(feedId, Request.HttpType.POST,listener);
	}
	
	@Override
	public void postUnLike(String feedId, Listeners.SimpleFetchListener<SimpleResponse> listener) {
		likeRequest(feedId, Request.HttpType.DELETE,listener);
	}
	
	/**
	 * feed_id is the only body parameter. The verb passed in decides the effect: POST adds a like
	 * and DELETE removes it.
	 */
	private void likeRequest(String feedId, Request.HttpType method,
			Listeners.SimpleFetchListener<SimpleResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<SimpleResponse> request = new Request<SimpleResponse>(method,"v2/feed/like",listener);
		request.addBodyParams("feed_id", feedId);
		request.performAsync(SimpleResponse.class);
	}
	
	@Override
	public void fetchUserLikes(int start,Listeners.SimpleFetchListener<LikesResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<LikesResponse> request = new Request<LikesResponse>(Request.HttpType.GET, "v2/user/likes/sent", listener);
		request.addBodyParams("start", start);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(LikesResponse.class);
	}

	/**
	 * Same endpoint and paging as fetchUserLikes, with fuid added to name whose sent likes to
	 * list; fetchUserLikes omits fuid.
	 */
	@Override
	public void fetchTheUserLikes(String fuid, int start,
			Listeners.SimpleFetchListener<LikesResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<LikesResponse> request = new Request<LikesResponse>(Request.HttpType.GET, "v2/user/likes/sent", listener);
		request.addBodyParams("fuid", fuid);
		request.addBodyParams("start", start);
		request.addBodyParams("count", Constants.COUNT);
		request.performAsync(LikesResponse.class);
	}
}
