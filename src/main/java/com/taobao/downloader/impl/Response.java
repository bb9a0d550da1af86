/*
 * Mutable holder for one request's download outcome: error code and message, file MD5, sizes, and
 * whether the file came from cache.
 */
package com.taobao.downloader.impl;

/**
 * 当前请求的下载情况
 */
public class Response {

    public int errorCode;
    public String errorMsg;
    /**
     * 该文件的md5
     */
    public String md5;
    /**
     * 该文件的总大小
     */
    public long totalSize;
    /**
     * 已经完成的大小
     */
    public long finishingSize;
    /**
     * 此次已经完成的大小
     */
    public long downloadSize;
    /**
     * 是否来自cache
     */
    public boolean fromCache;

    /**
     * Clears the fields for reuse. fromCache is reset to true, not false.
     */
    public void reset() {
        errorCode = 0;
        errorMsg = "";
        md5 = null;
        totalSize = 0;
        finishingSize = 0;
        downloadSize = 0;
        fromCache = true;
    }

    @Override
    public String toString() {
        // errorCode and errorMsg are left out of this text.
        return "Response{" +
                "md5='" + md5 + '\'' +
                ", totalSize=" + totalSize +
                ", finishingSize=" + finishingSize +
                ", downloadSize=" + downloadSize +
                ", fromCache=" + fromCache +
                '}';
    }
}
