/*
 * Serves web-view resource requests from an in-memory cache or from files installed with an app
 * package, in two variants: one builds UC engine responses and one builds platform android.webkit
 * responses. Both look up the URL in the shared ResourceCache first. On a miss they ask
 * QAPPackageManager for the local file, read all its bytes, infer the MIME type from the URL
 * extension, store the result in the cache under the URL, and answer with a header allowing any
 * origin. Because both variants share one cache, a file read through one is later served from
 * memory by the other. A null return means nothing was found.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.icbu.iwb.extension.container.h5.ResourceCache;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class QAPResourceAdapter implements IQAPWebResourceAdapter {

    static final String sTAG = "QAPResourceAdapter";
    private ResourceCache mResourceCache;
    private static final String UTF8 = "UTF-8";

    /**
     * Sizes the cache from the app's memory class before any lookups can happen.
     */
    public QAPResourceAdapter(Context context) {
        // for cache H5 resource
        int memorySize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so integer division comes first: a class of 256 gives
        // 25, then 25 * 1048576 = 26214400. Any class below 10 yields 0.
        memorySize = (1024 * 1024) * (memorySize / 10);
        mResourceCache = new ResourceCache(memorySize);
    }

    /**
     * Returns null on a miss; on a hit it wraps the cached MIME type, encoding and data in a new
     * UC response with the same any-origin header as a fresh read.
     */
    private WebResourceResponse getCachedUCResource(String url) {
        ResourceCache.ResourceItem cached = null;
        WebResourceResponse response = null;
        if ((cached = mResourceCache.get(url)) != null) {
            IWBLogUtils.d(sTAG, "hit cache:" + url);
            response = new WebResourceResponse(cached.getMimeType(), cached.getEncoding(), cached.getData());
            response.setResponseHeaders(new HashMap<String, String>() {
                {
                    put("Access-Control-Allow-Origin", "*");
                }
            });
        }
        return response;
    }

    @Override
    public WebResourceResponse getUCResource(QAPApp app, String url) {
        WebResourceResponse response = null;

        String ext = MimeTypeMap.getFileExtensionFromUrl(url);

        // woff and ttf URLs return null before the cache is checked, so fonts are never served or
        // cached by this UC path; getResource has no such exclusion.
        if(TextUtils.equals(ext, "woff")){
            return null;
        }else if(TextUtils.equals(ext, "ttf")){
            return null;
        }

        response = getCachedUCResource(url);
        if (response != null) {
            return response;
        }
        InputStream inputStream = null;
        // get from mobile installed resource
        if (app != null) {
            QAPPackageManager mgr = QAPPackageManager.getInstance();
            Uri uri = Uri.parse(url);
            // A null file means the package has no local copy for this URI, so control drops to
            // the miss log.
            File ret = mgr.getLocalH5Resource(app, uri);
            if (ret != null) {
                try {
                    inputStream = new FileInputStream(ret);
                    // The whole file is read into memory so that the same bytes can be cached and
                    // returned.
                    byte[] bytes = readInputStreamToByteArray(inputStream);
                    String extendName = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extendName);
                    // URLs with no extension or an unknown one, such as ".../index", are served as
                    // text/html.
                    if (TextUtils.isEmpty(mime)) {
                        mime = "text/html";
                    }
                    ResourceCache.ResourceItem item = new ResourceCache.ResourceItem(bytes, mime, UTF8);
                    // Entries are keyed by the full URL string, so later calls for the same URL
                    // are answered by getCachedUCResource or getCachedResource.
                    mResourceCache.put(url, item);
                    IWBLogUtils.d(sTAG, "read from local:" + url);
                    // A fresh ByteArrayInputStream over the bytes is built for this response.
                    response = new WebResourceResponse(mime, UTF8, new ByteArrayInputStream(bytes));
                    response.setResponseHeaders(new HashMap<String, String>() {
                        {
                            put("Access-Control-Allow-Origin", "*");
                        }
                    });
                    return response;
                } catch (FileNotFoundException e) {
                    IWBLogUtils.e(sTAG, e.getMessage(), e);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return of a successful response, so
                    // the file stream is always closed.
                    IOUtils.closeQuietly(inputStream);
                }
            }
        }
        IWBLogUtils.d(sTAG, "miss resource:" + url);
        return null;
    }

    private android.webkit.WebResourceResponse getCachedResource(String url) {
        ResourceCache.ResourceItem cached = null;
        android.webkit.WebResourceResponse response = null;
        if ((cached = mResourceCache.get(url)) != null) {
            IWBLogUtils.d(sTAG, "hit cache:" + url);
            response = new android.webkit.WebResourceResponse(cached.getMimeType(), cached.getEncoding(), cached.getData());
            response.setResponseHeaders(new HashMap<String, String>() {
                {
                    put("Access-Control-Allow-Origin", "*");
                }
            });
        }
        return response;
    }

    @Override
    public android.webkit.WebResourceResponse getResource(QAPApp app, String url) {
        android.webkit.WebResourceResponse response = null;

        response = getCachedResource(url);
        if (response != null) {
            return response;
        }
        InputStream inputStream = null;
        // get from mobile installed resource
        if (app != null) {
            QAPPackageManager mgr = QAPPackageManager.getInstance();
            Uri uri = Uri.parse(url);
            File ret = mgr.getLocalH5Resource(app, uri);
            if (ret != null) {
                try {
                    inputStream = new FileInputStream(ret);
                    byte[] bytes = readInputStreamToByteArray(inputStream);
                    String extendName = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extendName);
                    if (TextUtils.isEmpty(mime)) {
                        mime = "text/html";
                    }
                    ResourceCache.ResourceItem item = new ResourceCache.ResourceItem(bytes, mime, UTF8);
                    mResourceCache.put(url, item);
                    IWBLogUtils.d(sTAG, "read from local:" + url);
                    response = new android.webkit.WebResourceResponse(mime, UTF8, new ByteArrayInputStream(bytes));
                    response.setResponseHeaders(new HashMap<String, String>() {
                        {
                            put("Access-Control-Allow-Origin", "*");
                        }
                    });
                    return response;
                } catch (FileNotFoundException e) {
                    IWBLogUtils.e(sTAG, e.getMessage(), e);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        }
        IWBLogUtils.d(sTAG, "miss resource:" + url);
        return null;
    }

    @Override
    public String getResourceVersion(QAPApp app) {
        // The app's version name serves as the resource version, or null when no app is given.
        return app != null ? app.getVersionName() : null;
    }

    @Override
    public void refresh() {
    }

    /**
     * Sizes the buffer from available() and performs a single read. If that read returns fewer
     * bytes than the buffer holds, an empty array is returned rather than a partial one: available
     * 5000 but a read of 4096 gives a 0-byte result. An empty file gives available 0, read returns
     * 0, and the result is an empty array.
     */
    private byte[] readInputStreamToByteArray(InputStream in) throws IOException {
        byte[] b = new byte[in.available()];
        int readSize = in.read(b);
        if (readSize != b.length) {
            b = new byte[0];
        }
        return b;
    }
}
