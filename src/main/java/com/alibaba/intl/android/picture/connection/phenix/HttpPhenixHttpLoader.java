/*
 * Fetches an image URL with HttpURLConnection for the Phenix pipeline and reports the result
 * through the callback before load returns. Timeouts set by connectTimeout and readTimeout apply
 * to later load calls. Failures before a response get NetworkResponseException codes: -1 for a bad
 * URL, -2 for opening the connection and -3 for connecting. A non-200 status becomes a
 * ResponseFailureException carrying the status and header fields, which RetryPhenixConnection
 * reads to follow redirects.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Phenix loader based on HttpURLConnection.
 */
public class HttpPhenixHttpLoader implements HttpLoader {
	
	protected boolean isKeepActive = true;
	/**
	 * Both timeouts are in milliseconds and default to 20 seconds until overridden.
	 */
	protected int mConnectTime = 20*1000;
	protected int mReadTime = 20*1000;

	public HttpPhenixHttpLoader() {
	}

	@Override
	public void connectTimeout(int timeout) {
		mConnectTime = timeout;
	}

	@Override
	public void readTimeout(int timeout) {
		mReadTime = timeout;
	}


	@Override
	public Future<?> load(String url, Map<String, String> params, FinishCallback callback) {
        URL myFileUrl;
        try {
            myFileUrl = new URL(com.alibaba.intl.android.network.util.UrlUtil.toServerUrl(url));
        } catch (Exception e) {
        	try {
				// Thrown only to be caught at once, so that the wrapped exception reaches the
				// callback and load stops.
				throw new NetworkResponseException(-1, "Url Error", -1, e);
			} catch (Exception e2) {
				e2.printStackTrace();
				callback.onError(e2);
				return null;
			}
        }

        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
        } catch (Exception e) {
			try {
				throw new NetworkResponseException(-2, "Connection Opean Error", -2, e);
			} catch (Exception e2) {
				e2.printStackTrace();
				callback.onError(e2);
				return null;
			}
		}

        try{
        	// When keep-alive is off, the Connection: close header asks the server not to keep the
        	// socket open.
        	if(!isKeepActive()){
        		conn.setRequestProperty("Connection", "close");
        	}
            conn.setConnectTimeout(mConnectTime);
            conn.setReadTimeout(mReadTime);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            try {
            	conn.connect();
			} catch (IOException e) {
				throw new NetworkResponseException(-3, "Connect Error", -3, e);
			}
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int count = conn.getContentLength();
                // The input stream is handed to the callback unread; the content length is -1 when
                // the server sends none.
                callback.onFinished(new ResponseData(conn.getInputStream(), count));
            }else{
            	callback.onError(new ResponseFailureException(conn.getResponseCode(),"",conn.getHeaderFields()));
            }
        }catch(Exception e){
        	e.printStackTrace();
			callback.onError(e);
        }
        return null;
	}

	public void setIsKeepActive(boolean isKeepActive) {
		this.isKeepActive = isKeepActive;
	}

	public boolean isKeepActive() {
		return isKeepActive;
	}
}
