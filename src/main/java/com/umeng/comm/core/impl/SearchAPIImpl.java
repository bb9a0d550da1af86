/*
 * Runs keyword searches over feeds, topics and users, plus a location-based feed search. The three
 * keyword searches differ only in endpoint path and response type, so each delegates to
 * performRequest. That helper builds the request, adds keywords and count, attaches the listener
 * and sends it. The nearby search builds its own request from longitude and latitude.
 */
package com.umeng.comm.core.impl;

import com.pnf.dex2jar6;
import com.umeng.comm.core.SearchAPI;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;

public class SearchAPIImpl implements SearchAPI{

	@Override
	public void searchFeed(String searchString,Listeners.SimpleFetchListener<FeedsResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		performRequest(FeedsResponse.class,"v2/feed/search",searchString,listener);
	}

	@Override
	public void searchTopic(String searchString,Listeners.SimpleFetchListener<TopicResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		performRequest(TopicResponse.class,"v2/topic/search",searchString,listener);
	}
	
	@Override
	public void searchUser(String searchString,Listeners.SimpleFetchListener<UsersResponse> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		performRequest(UsersResponse.class,"v2/user/search",searchString,listener);
	}
	
	/**
	 * The three search calls share this helper, which sends keywords and count. responseClass must be the
	 * response class that matches the listener's type T. The listener is attached after
	 * construction rather than passed to the constructor.
	 */
	private <T extends Response>void performRequest(Class<T> responseClass,String url,String searchString,Listeners.SimpleFetchListener<T> listener) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		Request<T> request = new Request<T>(url);
		request.addBodyParams("keywords", searchString);
		request.addBodyParams("count",Constants.COUNT);
		request.setRequestListener(listener);
		request.performAsync(responseClass);
	}

    /**
     * Targets the same v2/feed/nearby path as FeedAPIImpl.fetchNearByFeed, but takes float
     * coordinates instead of a Location. Because the coordinates are primitives, there is no null
     * case to handle.
     */
    @Override
    public void searchFeedNearby(float lng, float lat,
                                 Listeners.FetchListener<FeedsResponse> listener) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Request<FeedsResponse> request = new Request<FeedsResponse>("v2/feed/nearby",listener);
        request.addBodyParams("count",Constants.COUNT);
        request.addBodyParams("lng",lng);
        request.addBodyParams("lat",lat);
        request.performAsync(FeedsResponse.class);
    }
}
