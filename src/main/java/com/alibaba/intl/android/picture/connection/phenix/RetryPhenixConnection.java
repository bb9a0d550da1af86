/*
 * Wraps another Phenix loader and follows the redirects it reports as errors. load parses the URL
 * and gives the inner loader a ProxyFinishCallback. Successes go straight to the caller's
 * callback. A ResponseFailureException with a 3xx status and a non-empty Location header makes the
 * proxy resolve the new URL and load it through the same inner loader. One proxy object carries
 * the current URL, hop count and params across hops. Redirects are followed only when the inner
 * loader reports non-200 responses this way, with header fields attached.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import android.text.TextUtils;

import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Wraps another Phenix loader and follows 3xx redirects reported by it.
 */
public class RetryPhenixConnection implements HttpLoader {

    public static final int MAXIMUM_REDIRECTS = 5;
    private HttpLoader mPInnerHttpLoader;
    private boolean isKeepActive;

	public RetryPhenixConnection(HttpLoader PInnerHttpLoader) {
		mPInnerHttpLoader = PInnerHttpLoader;
	}

	@Override
	public void connectTimeout(int timeout) {
		mPInnerHttpLoader.connectTimeout(timeout);
	}

	@Override
	public void readTimeout(int timeout) {
		mPInnerHttpLoader.readTimeout(timeout);
	}
	
	@Override
	public Future<?> load(String url, Map<String, String> params, FinishCallback callback) {

        try {
            URL parsedUrl = new URL(url);
            // Counting starts at 1, so loads run with counts 1 to 4: the initial request plus
            // three redirects are followed, and the fourth redirect fails.
            this.loadDataWithRedirects(parsedUrl, 1, null, new ProxyFinishCallback(callback, params));
        } catch (MalformedURLException e) {
			callback.onError(e);
		}
        return null;
	}

    private void loadDataWithRedirects(final URL url, final int redirects, final URL lastUrl,
    		ProxyFinishCallback callback){
        if (redirects >= MAXIMUM_REDIRECTS) {
            callback.onError(new IOException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!"));
            return;
        }else{
        	try {
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                	callback.onError(new IOException("In re-direct loop"));
                	return;
                }
            } catch (URISyntaxException ignored) {
            }
        }

        // Set before the inner load, because the proxy's onError resolves Location against this
        // URL and increments this count.
        callback.setCurrentUrl(url);
        callback.redirects = redirects;
        // The params from the first call are reused on every hop.
        mPInnerHttpLoader.load(url.toString(), callback.paramMap, callback);
    }

	/**
	 * There is one instance per load call, and it is reused and mutated across all hops of that
	 * call.
	 */
	public class ProxyFinishCallback implements FinishCallback {
		
		private int redirects;
		private URL currentUrl;
		private FinishCallback mInnerCallback;
		private Map<String, String> paramMap;

		public ProxyFinishCallback(FinishCallback innerCallback, Map<String, String> params){
			mInnerCallback = innerCallback;
			paramMap = params;
		}
		
		public void setCurrentUrl(URL cururl) {
			this.currentUrl = cururl;
		}

		public int getRedirects() {
			return this.redirects;
		}

	    public String getHeaderField(Map<String,List<String>> headerFields, String name) {
	        if(headerFields != null && headerFields.get(name) != null && !headerFields.get(name).isEmpty()){
	        	return headerFields.get(name).get(0);
	        }else{
	        	return null;
	        }
	    }

		@Override
		public void onFinished(ResponseData responseData) {
			mInnerCallback.onFinished(responseData);
		}

		@Override
		public void onError(Exception e) {
			// Any other exception, a non-3xx status or an empty Location is passed to the caller
			// unchanged.
			if(e instanceof ResponseFailureException){
				ResponseFailureException responseFailed = ResponseFailureException.class.cast(e);
		        int responseCode = responseFailed.getHttpCode();
		        if (responseCode / 100 == 3) {
		            final String location = getHeaderField(responseFailed.getHeaderFieds(),"Location");
		            if (TextUtils.isEmpty(location)) {
		            	mInnerCallback.onError(e);
		            }else{
		            	try {
                            final URL newUrl = new URL(currentUrl, location);
                            loadDataWithRedirects(newUrl, redirects + 1, currentUrl, this);
                        } catch (Exception e2) {
                            mInnerCallback.onError(e2);
                        }
		            }
		        }else{
		        	mInnerCallback.onError(e);
		        }
			}else{
				mInnerCallback.onError(e);
			}
		}
		
	}
}
