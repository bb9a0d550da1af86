/*
 * Sends package downloads through one shared download RequestQueue, created and started when the
 * singleton is built. download turns a plugin id into a traffic tag, builds a high-priority
 * request that checks the given MD5 and saves to a given folder and file name, and queues it. The
 * request's listener converts the library's events into UpdateCallback calls: start, success with
 * the saved file, or failure for cancel and error. Progress and pause events reach the caller as
 * nothing.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.content.Context;
import android.net.TrafficStats;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.inner.IRetryPolicy;

import java.io.File;

public class QAPDownloader {

    /**
     * Created eagerly, so loading the class runs the constructor, which starts the queue;
     * IWB.getApplication() is read once at that moment and held by the queue.
     */
    private static QAPDownloader sInstane = new QAPDownloader();

    /**
     * The queue runs up to two download threads, is set to the library's MOBILE network mode with
     * auto-resume on, and uses a retry policy returning 2 retries and 15000 for both connect and
     * read timeout.
     */
    private RequestQueue requestQueue = new RequestQueue(IWB.getApplication(), new QueueConfig.Build().setThreadPoolSize(2)
                                                                                                      .setNetwork(
                                                                                                          Request.Network.MOBILE)
                                                                                                      .setAutoResumeLimitReq(
                                                                                                          true)
                                                                                                      .setRetryPolicy(
                                                                                                          new IRetryPolicy() {
                                                                                                              @Override
                                                                                                              public int getRetryCount() {
                                                                                                                  return 2;
                                                                                                              }

                                                                                                              @Override
                                                                                                              public int getConnectTimeout() {
                                                                                                                  return 15000;
                                                                                                              }

                                                                                                              @Override
                                                                                                              public int getReadTimeout() {
                                                                                                                  return 15000;
                                                                                                              }
                                                                                                          })
                                                                                                      .build());

    private QAPDownloader() {
        requestQueue.start();
    }

    public static QAPDownloader getInstane() {
        return sInstane;
    }

    /**
     * Only queues the request and returns at once; all callback calls come later from the download
     * library, and the callback may be null, in which case every event is dropped.
     */
    public void download(Context context, String pluginId, String url, String packageMd5,
                         String localPackagePath, String packageFileName, @Nullable final UpdateCallback callback) {
        int tag = 0;
        // Only a non-empty, digits-only plugin id yields a tag, keeping its low 16 bits; for
        // example "70000" gives 70000 & 0xFFFF = 4464, while "abc" or null gives 0. A digit string
        // too large for an int makes parseInt throw NumberFormatException out of download.
        if(!TextUtils.isEmpty(pluginId) && TextUtils.isDigitsOnly(pluginId)){
          tag = Integer.parseInt(pluginId) & 0xFFFF;
        }
        final int finalTag = tag;
        Request req = new Request.Build()
                .setUrl(url)
                .setUseCache(true)
                .setCachePath(localPackagePath)
                .setName(packageFileName)
                .setPriority(Request.Priority.HIGH)
                .setMd5(packageMd5)
                .setListener(new ILoaderListener() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onDownloadStart();
                        }
                        // 流量统计标记：文件下载基数 + 插件 id
                        TrafficStats.setThreadStatsTag(1518403584 + finalTag);
                    }

                    @Override
                    public void onProgress(long total, long downloaded) {

                    }

                    // The reported file is localPackagePath/packageFileName, the pair given to
                    // setCachePath and setName, whether it was fetched or already there.
                    @Override
                    public void onCompleted(boolean fromCache, long elapsed) {
                        if (callback != null) {
                            callback.onDownloadSuccess(new File(localPackagePath, packageFileName));
                        }
                    }

                    @Override
                    public void onPaused(boolean byUser) {

                    }

                    // A cancel is reported as a download failure with code "cancel" and an empty
                    // message.
                    @Override
                    public void onCanceled() {
                        if (callback != null) {
                            callback.onDownloadFail("cancel", "");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onDownloadFail(String.valueOf(errorCode), msg);
                        }
                    }
                }).build();
        requestQueue.add(req);
    }

}
