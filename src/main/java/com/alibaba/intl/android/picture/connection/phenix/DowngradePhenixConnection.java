/*
 * Loads an image URL for the Phenix pipeline through the shared HTTP channel from the channel
 * pool, and follows 3xx redirects on its own. load parses the URL and starts a recursive fetch.
 * Each hop either hands the 200 body stream to the callback, recurses on the Location header, or
 * reports an error. Redirect-limit, loop and empty-Location failures are thrown up the recursion,
 * and load turns them into a ResponseFailureException with code -1. The callback runs before load
 * returns, and the returned Future is always null.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import android.text.TextUtils;

import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Phenix loader that fetches images through the app's network channel pool and follows redirects itself.
 */
public class DowngradePhenixConnection implements HttpLoader {

    public static final String LOG_TAG = "DowngradePhenixConnection";
    public static final int MAXIMUM_REDIRECTS = 5;
	protected boolean isKeepActive = true;

	public DowngradePhenixConnection() {
	}

	@Override
	public void connectTimeout(int timeout) {
	
	}

	@Override
	public void readTimeout(int timeout) {
	
	}

    /**
     * Returns the first value of the named header, or null when the response, its header map or
     * that header's list is null or empty.
     */
    public String getHeaderField(Response response, String name) {
        if(response != null && response.getHeaders() != null && response.getHeaders().get(name) != null && !response.getHeaders().get(name).isEmpty()){
            return response.getHeaders().get(name).get(0);
        }else{
            return null;
        }
    }
	
	@Override
	public Future<?> load(String url, Map<String, String> params, FinishCallback callback) {

        try {
            URL parsedUrl = new URL(url);
            this.loadDataWithRedirects(parsedUrl, 0, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ResponseFailureException(-1, e.getMessage(), null));
        }
        return null;
	}

    private void loadDataWithRedirects(final URL url, final int redirects, final URL lastUrl,
                                       FinishCallback callback) throws Exception {
        // Counting starts at 0, so loads run with counts 0 to 4: the initial request plus four
        // redirects are followed, and the fifth redirect fails.
        if (redirects >= MAXIMUM_REDIRECTS) {
            throw new IOException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!");
        }

        try {
            // Only the immediately previous URL is compared, so longer cycles end at the redirect
            // limit instead. A URI parse failure skips this check.
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new IOException("In re-direct loop");
            }
        } catch (URISyntaxException ignored) {
        }

        Request req = new Request(url.toString(), "Get");
		AbsRequestChannel requestChannel = ChannelPool.getInstance().getHttpChannel();
        Response stream = requestChannel.requestStream(req);
        int responseCode = stream.getStatusCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            int count = stream.getContenteLength();
            callback.onFinished(new ResponseData(stream.getStream(), count));
        } else if (responseCode / 100 == 3) {
            final String location = getHeaderField(stream, "Location");
            if (TextUtils.isEmpty(location)) {
                throw new IOException("Received empty or null redirect url");
            }
            // Resolves a relative Location against the current URL. For example, /a.jpg on a URL
            // whose path is /x/b.jpg keeps the host and replaces the path.
            final URL newUrl = new URL(url, location);
            loadDataWithRedirects(newUrl, redirects + 1, url, callback);
        } else if (responseCode == -1) {
            callback.onError(new ResponseFailureException(-1, "Unable to retrieve response code.", null));
        } else {
            callback.onError(new ResponseFailureException(stream.getStatusCode(), "service error", null));
        }
    }
	
	public void setIsKeepActive(boolean isKeepActive) {
		this.isKeepActive = isKeepActive;
	}

	public boolean isKeepActive() {
		return isKeepActive;
	}

}
