/*
 * Fetches Weex bundle text in the background from app assets, local files, the WindVane zip-app
 * package, a local cache or over HTTP, and reports each outcome to a ContentFetcherObserver. The
 * public entry points turn a string into a Uri and choose a path by its scheme, then submit the
 * work to AsyncThreadExecutor. The remote path tries the zip-app file first, then the CacheManager
 * copy, then a GET through the Weex HTTP adapter. That GET follows at most one redirect and saves
 * successful responses back to the cache. Input errors are reported synchronously, before anything
 * is submitted.
 */
package com.alibaba.android.intl.weex.contentfetcher;

import android.alibaba.support.minitor.AliMonitorBuilder;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.cache.CacheManager;
import com.alibaba.android.intl.weex.util.Logger;
import com.alibaba.android.sourcingbase.utils.AndTools;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentFetcher {

    /**
     * Query parameter whose non-empty value replaces the URL used for the zip-app lookup, the
     * cache key and the download, while bundleUrl keeps the URL as given.
     */
    public static final String WEEX_TPL_KEY = "_wx_tpl";
    private final String SCHEMA_FILE = "file";
    /**
     * Lower-case schemes the fetcher recognises; only http and https lead to the remote path,
     * while file and any scheme not listed here are read locally.
     */
    private final ArrayList<String> mSchemas = new ArrayList<String>();

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ContentFetcher INSTANCE = new ContentFetcher();
    }

    private ContentFetcher() {
        mSchemas.add("http");
        mSchemas.add("https");
        mSchemas.add(SCHEMA_FILE);
    }

    public static ContentFetcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void executeRunnable(Runnable runnable) {
        AsyncThreadExecutor.getInstance().submit(runnable);
    }

    public void executeContentFetchByAssetName(final Context context, final String assetName, final ContentFetcherObserver observer) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "file://assets/" + assetName;
                    WeexContent weexContent = new WeexContent(true);
                    weexContent.bundleUrl = url;
                    weexContent.contentUrl = url;
                    weexContent.originUrlName = assetName;
                    weexContent.content = WXFileUtils.loadAsset(assetName, context);

                    if (observer != null) {
                        observer.onFetchContentSuccess(weexContent);
                    }
                }
                catch (Throwable ex) {
                    ex.printStackTrace();
                    if (observer != null) {
                        observer.onFetchFromUnsupportAddress(assetName);
                    }
                }
            }
        };
        executeRunnable(runnable);
    }

    /**
     * @param context
     * @param urlName
     * @param observer
     * @param loadFromServerWhenHasCache 当从本地缓存读到资源时是否继续到服务端取最新值
     */
    public void executeContentFetch(Context context, String urlName, ContentFetcherObserver observer, boolean loadFromServerWhenHasCache) {
        // Same as the five-argument form with loadCacheFirst set to true.
        executeContentFetch(context, urlName, true, observer, loadFromServerWhenHasCache);
    }

    /**
     * getContent by protocol
     * @param urlName local file path or url starts with http or https
     */
    public void executeContentFetch(Context context, String urlName, boolean loadCacheFirst, ContentFetcherObserver observer, boolean loadFromServerWhenHasCache) {
        // A null name throws on the caller's thread, whereas later failures are passed to the
        // observer.
        if (urlName == null) {
        	throw new IllegalArgumentException("Argument url value cannot be null");
        }
        Uri uri = null;
        // If parsing throws, the observer hears of it at once and no work is submitted, because
        // uri stays null.
        try {
        	uri = Uri.parse(urlName);
        }
        catch (Throwable ex) {
        	ex.printStackTrace();
            if (observer != null) {
                observer.onFetchFromUnsupportAddress(urlName);
            }
        }
        if (uri != null) {
            executeContentFetch(context, uri, loadCacheFirst, observer, loadFromServerWhenHasCache);
        }
    }

    /**
     * @param context
     * @param uri
     * @param observer
     * @param loadFromServerWhenHasCache 当从本地缓存读到资源时是否继续到服务端取最新值
     */
    public void executeContentFetch(Context context, Uri uri, ContentFetcherObserver observer, boolean loadFromServerWhenHasCache) {
        executeContentFetch(context, uri, true, observer, loadFromServerWhenHasCache);
    }

    public void executeContentFetch(final Context context, final Uri uri, final boolean loadCacheFirst, final ContentFetcherObserver observer, final boolean loadFromServerWhenHasCache) {
        if (uri == null) {
            throw new IllegalArgumentException("Argument uri value cannot be null");
        }
        String schema = uri.getScheme();
        // A relative string such as "js/a.js" has no scheme, so it is rejected synchronously
        // rather than treated as a local path.
        if (schema == null) {
            if (observer != null) {
                observer.onFetchFromUnsupportAddress(uri.toString());
            }
            return;
        }
        schema = schema.toLowerCase();
        Runnable runnable = null;
        if (!mSchemas.contains(schema) || SCHEMA_FILE.equals(schema)) {
            // file schema and unknown schemas are read from assets or the local file system
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        WeexContent weexContent = loadWeexContentFromLocalFile(context, uri);
                        if (observer != null) {
                            observer.onFetchContentSuccess(weexContent);
                        }
                    }
                    catch (IOException ex) {
                        // Only IOException is turned into a callback; other exceptions from the
                        // local read leave this runnable uncaught.
                        if (observer != null) {
                            observer.onFetchFromUnsupportAddress(uri.toString());
                        }
                    }
                }
            };
        }
        else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    loadWeexContentFromRemote(context, uri, loadCacheFirst, observer, loadFromServerWhenHasCache);
                }
            };
        }
        executeRunnable(runnable);
    }

    private WeexContent loadWeexContentFromLocalFile(Context context, Uri uri) throws IOException {
        String uriString = uri.toString();
        String assetFilePath = assembleFilePath(uri);
        String responseText = WXFileUtils.loadAsset(assetFilePath, context);
        if (responseText == null) {
            // file at local device
            File file = new File (SCHEMA_FILE.equals(uri.getScheme()) ? uri.getPath() : uriString);
            if (!file.exists()) {
                throw new IOException("File not found: " + file.getPath());
            }
            responseText = readFileText(file.getPath());
        }

        // All three URL fields get the same string here, and originUrlName is left unset, unlike
        // the asset and remote paths.
        WeexContent weexContent = new WeexContent(true);
        weexContent.content = responseText;
        weexContent.bundleUrl = uri.toString();
        weexContent.contentUrl = uriString;
        weexContent.downgradeUrl = uriString;
        return weexContent;
    }
    
    private String assembleFilePath(Uri uri) {
    	String filePath = "";
    	if (uri != null && uri.getPath() != null) {
    		// replaceFirst takes a regex and drops the first slash, which for a hierarchical path
    		// is the leading one: "/a/b.js" becomes "a/b.js". A null path gives "".
    		filePath = uri.getPath().replaceFirst("/", "");
    	}
    	return filePath;
    }

    private String readFileText(String path) throws IOException {
        // Without a charset, the reader decodes with the platform default. Closing the reader in
        // finally also closes the underlying FileInputStream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        try {
            StringBuilder builder = new StringBuilder();
            char array[] = new char[2048];
            int len;
            // read returns -1 at end of stream, so the loop appends 2048-char chunks until the
            // file is fully read.
            while ((len = reader.read(array)) > 0) {
                builder.append(array, 0, len);
            }
            return builder.toString();
        } finally {
            reader.close();
        }
    }

    private void loadWeexContentFromRemote(final Context context, final Uri uri, final boolean loadCacheFirst, final ContentFetcherObserver observer, final boolean loadFromServerWhenHasCache) {
        String wxTpl = uri.getQueryParameter(WEEX_TPL_KEY);
        final String originUrl = uri.toString();
        final String url = TextUtils.isEmpty(wxTpl) ? originUrl : wxTpl;
        final WeexContent weexContent = new WeexContent(true);
        weexContent.bundleUrl = originUrl;
        weexContent.originUrlName = originUrl;
        weexContent.contentUrl = url;
        weexContent.downgradeUrl = originUrl;

        // A zip-app package file for the URL wins outright: it is reported as normal success and
        // the network is skipped, whatever loadFromServerWhenHasCache says. Read errors are
        // ignored and fall through to the cache.
        if(loadCacheFirst) {
            String localPath = ZipAppUtils.getLocPathByUrl(url);
            String responseText = null;
            if (!TextUtils.isEmpty(localPath)) {
                try {
                    responseText = readFileText(localPath);
                } catch (IOException e) {
                }
            }
            if (responseText != null) {
                weexContent.content = responseText;
                if (observer != null) {
                    observer.onFetchContentSuccess(weexContent);
                }
                return;
            }
        }

        if (loadCacheFirst) {
			// On a cache hit, the content and isLocalContent are set before the download. The
			// method stops only when an observer exists and loadFromServerWhenHasCache is false;
			// with a null observer it still downloads.
			String responseText = CacheManager.getInstance().getCacheByUrl(context, url);
			if (!TextUtils.isEmpty(responseText)) {
				weexContent.content = responseText;
				weexContent.isLocalContent = true;

				if (observer != null) {
					observer.onFetchCacheSuccess(weexContent);
					if (!loadFromServerWhenHasCache) {
						return;
					}
				}
			}
		}

        WXSDKManager wxsdkManager = WXSDKManager.getInstance();
        IWXHttpAdapter httpAdapter = wxsdkManager.getIWXHttpAdapter();
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        
        // Timing starts before the first request, so the reported duration includes a redirect
        // hop.
        final long startTime = System.currentTimeMillis();
        final String requestUrl = url;
        httpAdapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
			// Per-download state held by the listener. doForward reuses this same listener, so
			// forwardCount and the header fields persist across the redirect. statusCode stays -1
			// if no headers ever arrive, and contentEncoding is never read from the headers.
			private int forwardCount = 0;
			private String contentEncoding = null;
			private String contentType = null;
			private int statusCode = -1;
			private String location = null;
			private String etag = null;

			@Override
			public void onHttpStart() {
				Logger.d("ContentFetcher.onHttpStart---->>", "");
			}
			// Returns the first value for the key, or null when the key is absent or its list is
			// empty.
			private String getHeaderValue(Map<String, List<String>> headers, String key) {
				List<String> values = headers.get(key);
				String headerValue = null;
				if (values != null && values.size() > 0) {
					headerValue = values.get(0);
				}
				return headerValue;
			}
			@Override
			public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
				this.statusCode = statusCode;
				if (headers != null) {
					// These header values are kept for onHttpFinish, which uses them for the
					// redirect target, contentType and the cache ETag.
					location = getHeaderValue(headers, "Location");
					contentType = getHeaderValue(headers, "Content-Type");
					etag = getHeaderValue(headers, "ETag");
				}
				if (Logger.isDebug()) {
					Logger.d("ContentFetcher.onHeadersReceived---->>", "statusCode:" + statusCode + ", headers: " + headers);
				}
			}

			@Override
			public void onHttpUploadProgress(int uploadProgress) {
				if (Logger.isDebug()) {
				}
			}

			@Override
			public void onHttpResponseProgress(int loadedLength) {
				if (Logger.isDebug()) {
				}
			}

			@Override
			public void onHttpFinish(WXResponse response) {
				if (Logger.isDebug()) {
					Logger.d("ContentFetcher.onHttpFinish---->>", "");
				}
				//support only 1 forward
				if (forwardCount <= 0 && (statusCode == 301 || statusCode == 302) && !TextUtils.isEmpty(location)) {
					doForward(location);
					++forwardCount;
				}
				else if (statusCode >= 200 && statusCode <= 299) {
					// contentEncoding is only assigned here, so response bytes are always decoded
					// as UTF-8.
					if (contentEncoding == null) {
						contentEncoding = "UTF-8";
					}
                    // Holds the cached text loaded earlier, or null when there was none, so the
                    // new body can be compared with it.
                    String cacheContentStr = weexContent.content;
					try {
						// A missing body becomes an empty string rather than null.
						weexContent.content = response.originalData == null ? "" : new String(response.originalData, contentEncoding);
					}
					catch (UnsupportedEncodingException ex) {
					}

                    try {
                        // Monitoring failures are swallowed so they cannot stop the content being
                        // cached and delivered.
                        AliMonitorBuilder builder = new AliMonitorBuilder();
                        builder.add("address", requestUrl);
                        builder.add("duration", String.valueOf(System.currentTimeMillis() - startTime));
                        builder.sendBusinessCommitEvent("WeexJSDownloadDuration");
                    } catch (Throwable e) {
                    }

					weexContent.contentType = contentType;
					weexContent.isLocalContent = false;
                    // True only when a cached copy existed and its text equals the downloaded body
                    // exactly.
                    weexContent.sameWithCache = cacheContentStr != null && cacheContentStr.equals(weexContent.content);

					// Saved under requestUrl, the same key getCacheByUrl reads, even when the body
					// came from a redirect target, together with that response's ETag.
					CacheManager.getInstance().saveContent(context, requestUrl, etag, weexContent.content);

					if (observer != null) {
						observer.onFetchContentSuccess(weexContent);
					}
				}
				else if (AndTools.isNetworkAvailable(context)) {
					if (observer != null) {
						observer.onServiceUnavailable(originUrl, statusCode, response.errorMsg);
					}
				}
				else {
					if (observer != null) {
						observer.onNetworkUnavailabe(originUrl);
					}
				}
			}
			
			// Reissues a GET to the Location URL through the same listener instance, so the outer
			// state and the one-redirect limit carry over to the second response.
			private void doForward(String url) {
				IWXHttpAdapter httpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
		        WXRequest request = new WXRequest();
		        request.url = url;
		        request.method = "GET";
		        httpAdapter.sendRequest(request, this);
			}
        });
    }

}
