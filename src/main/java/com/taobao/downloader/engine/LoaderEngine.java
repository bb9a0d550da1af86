package com.taobao.downloader.engine;

import android.text.TextUtils;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.impl.Response;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderUtil;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 执行一个请求的下载：网络类型检查、断点续传、重试、进度、大小和 md5 校验。
 * 结束时请求处于 COMPLETED / FAILED，或（被暂停、取消、网络受限时）PAUSED / CANCELED。
 */
public class LoaderEngine {

    private static final String TAG = "LoaderEngine";

    public static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * 错误码（-20 起为请求队列所用）
     */
    static final int ERROR_UNKNOWN = -10;
    static final int ERROR_CONNECTION = -11;
    static final int ERROR_HTTP_CODE = -12;
    static final int ERROR_IO = -13;
    static final int ERROR_SIZE = -14;
    static final int ERROR_MD5 = -15;
    static final int ERROR_FILE = -16;

    private static final String TEMP_SUFFIX = ".download";

    private final Request mRequest;
    private final Response mResponse;

    LoaderEngine(Request request) {
        mRequest = request;
        mResponse = request.getResponse();
    }

    static void fail(Request request, int code, String msg) {
        synchronized (request) {
            if (request.getStatus() == Request.Status.STARTED) {
                request.getResponse().errorCode = code;
                request.getResponse().errorMsg = msg;
                request.setStatus(Request.Status.FAILED);
            }
        }
    }

    void download() {
        // A request limited to Wi-Fi waits for Wi-Fi; any request waits while there is no network.
        Request.Network current = LoaderUtil.getCurrentNetwork(GlobalLoader.context);
        if (current == Request.Network.NONE
                || (mRequest.network == Request.Network.WIFI && current != Request.Network.WIFI)) {
            synchronized (mRequest) {
                if (mRequest.getStatus() == Request.Status.STARTED) {
                    mRequest.setStatus(Request.Status.PAUSED);
                    mRequest.setIsNetworkLimit(true);
                }
            }
            DLog.w(TAG, "download", mRequest.getSeq(), "network limit", current, "request network", mRequest.network);
            return;
        }

        mRequest.listener.onStart();

        File dir = new File(mRequest.cachePath);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            fail(mRequest, ERROR_FILE, "can't make dir " + dir);
            return;
        }
        File target = new File(dir, mRequest.name);
        File temp = new File(dir, mRequest.name + TEMP_SUFFIX);
        mResponse.fromCache = false;

        IRetryPolicy retryPolicy = mRequest.retryPolicy;
        int retries = retryPolicy == null ? 0 : Math.max(0, retryPolicy.getRetryCount());
        for (int attempt = 0; ; attempt++) {
            try {
                if (!transfer(temp)) {
                    return;
                }
                break;
            } catch (HttpCodeException e) {
                fail(mRequest, ERROR_HTTP_CODE, e.getMessage());
                return;
            } catch (IOException e) {
                DLog.w(TAG, "download", mRequest.getSeq(), "attempt", attempt, e);
                if (mRequest.checkIsPauseOrCancel()) {
                    finishStopped(temp);
                    return;
                }
                if (attempt >= retries) {
                    fail(mRequest, ERROR_IO, String.valueOf(e.getMessage()));
                    return;
                }
            }
        }

        if (mRequest.size > 0 && temp.length() != mRequest.size) {
            temp.delete();
            fail(mRequest, ERROR_SIZE, "size " + temp.length() + " is not " + mRequest.size);
            return;
        }
        String md5 = Md5Util.computeFileMD5(temp);
        if (!TextUtils.isEmpty(mRequest.md5) && !mRequest.md5.equalsIgnoreCase(md5)) {
            temp.delete();
            fail(mRequest, ERROR_MD5, "md5 " + md5 + " is not " + mRequest.md5);
            return;
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            fail(mRequest, ERROR_FILE, "can't rename to " + target);
            return;
        }
        mResponse.md5 = md5;
        synchronized (mRequest) {
            if (mRequest.getStatus() == Request.Status.STARTED) {
                mRequest.setStatus(Request.Status.COMPLETED);
            }
        }
    }

    /**
     * One attempt. Resumes a partial temp file with a Range header where the request allows it.
     *
     * @return false when the request was paused or cancelled on the way
     */
    private boolean transfer(File temp) throws IOException {
        long existing = (mRequest.isSupportRange() && temp.exists()) ? temp.length() : 0;
        INetConnection connection;
        try {
            connection = mRequest.netConnection.newInstance();
        } catch (Exception e) {
            throw new HttpCodeException("can't make connection " + mRequest.netConnection + ": " + e);
        }
        FileOutputStream out = null;
        try {
            IRetryPolicy retryPolicy = mRequest.retryPolicy;
            connection.openConnection(mRequest.method == null ? Request.Method.GET.name() : mRequest.method.name(),
                    mRequest.url, retryPolicy == null ? 0 : retryPolicy.getConnectTimeout(),
                    retryPolicy == null ? 0 : retryPolicy.getReadTimeout(), mRequest.followRedirects);
            if (mRequest.headers != null) {
                for (Map.Entry<String, String> header : mRequest.headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (existing > 0) {
                connection.addRequestProperty("Range", "bytes=" + existing + "-");
            }
            if (mRequest.method == Request.Method.POST) {
                connection.setBody(mRequest.bodyContentType, mRequest.body);
            }
            connection.connect();
            int code = connection.getResponseCode();
            if (code == 416 && existing > 0) {
                // the partial file no longer fits the server's file: start again
                temp.delete();
                throw new IOException("range not satisfiable");
            }
            if (code != 200 && code != 206) {
                throw new HttpCodeException("http code " + code);
            }
            if (code == 200) {
                existing = 0;
            }
            long length = -1;
            String contentLength = connection.getHeaderField("Content-Length");
            if (!TextUtils.isEmpty(contentLength)) {
                try {
                    length = Long.parseLong(contentLength.trim());
                } catch (NumberFormatException e) {
                    length = -1;
                }
            }
            long total = length >= 0 ? existing + length : mRequest.size;
            mResponse.totalSize = total;
            mResponse.finishingSize = existing;

            out = new FileOutputStream(temp, existing > 0);
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int lastPercent = -1;
            int n;
            while ((n = connection.read(buffer)) != -1) {
                if (mRequest.checkIsPauseOrCancel()) {
                    LoaderUtil.close(out);
                    out = null;
                    finishStopped(temp);
                    return false;
                }
                out.write(buffer, 0, n);
                mResponse.finishingSize += n;
                mResponse.downloadSize += n;
                if (total > 0) {
                    int percent = (int) (mResponse.finishingSize * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mRequest.listener.onProgress(mResponse.finishingSize, total);
                    }
                }
            }
            out.flush();
            return true;
        } finally {
            LoaderUtil.close(out);
            connection.disconnect();
        }
    }

    /**
     * A cancelled request leaves no partial file; a paused one keeps it to resume from.
     */
    private void finishStopped(File temp) {
        if (mRequest.getStatus() == Request.Status.CANCELED) {
            temp.delete();
        }
        DLog.i(TAG, "download", mRequest.getSeq(), "stopped", mRequest.getStatus());
    }

    /**
     * An answer that no retry will change.
     */
    private static class HttpCodeException extends IOException {
        HttpCodeException(String message) {
            super(message);
        }
    }
}
