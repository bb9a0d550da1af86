/*
 * Holds the measurements of one image load, such as url, page, size, dimensions, response code,
 * success and a set of timing fields. These records are handed to
 * ScrawlerManager.trackImageLoaderInfo and from there to the app's ScrawlerHandler. It is a plain
 * mutable record: the constructor sets only url and page, and every other field is filled through
 * setters. Until set, numbers are 0, the success flag is false, the error is null and type is
 * "default".
 */
package com.alibaba.intl.android.picture.cache;

public class ImageLoaderTrackerInfo {
    private long mSize;
    private int mWidth;
    private int mHeight;
    private String mUrl;
    private String mPage;
    private long mRequestTime;
    private long mTime;
    private long mDecodeTime;
    private long mCacheTime;
    /**
     * Category label; stays "default" unless setType is called.
     */
    private String type = "default";
    private int mResponseCode;
    private boolean mSuccess;
    /**
     * Failure cause, null when none was recorded; mSuccess is a separate flag, and this class does
     * not keep the two in step.
     */
    private Throwable mError;
    private long mScheduleTime;
    private long mWaitForMain;
    private long mMemoryLookup;
    private long mCacheLookup;
    private long mBitMapScaleTime;
    private long mBitMapDecodeTime;

    public ImageLoaderTrackerInfo(String url, String page) {
        mUrl = url;
        mPage = page;
    }

    public Throwable getError() {
        return mError;
    }

    public void setError(Throwable mError) {
        this.mError = mError;
    }

    public long getBitMapScaleTime() {
        return mBitMapScaleTime;
    }

    public void setBitMapScaleTime(long bitMapScaleTime) {
        this.mBitMapScaleTime = bitMapScaleTime;
    }

    public long getBitMapDecodeTime() {
        return mBitMapDecodeTime;
    }

    public void setBitMapDecodeTime(long bitMapDecodeTime) {
        this.mBitMapDecodeTime = bitMapDecodeTime;
    }

    public long getScheduleTime() {
        return mScheduleTime;
    }

    public void setScheduleTime(long time) {
        this.mScheduleTime = time;
    }

    public long getWaitForMain() {
        return mWaitForMain;
    }

    public void setWaitForMain(long time) {
        this.mWaitForMain = time;
    }

    public long getMemoryLookup() {
        return mMemoryLookup;
    }

    public void setMemoryLookup(long time) {
        this.mMemoryLookup = time;
    }

    public long getCacheLookup() {
        return mCacheLookup;
    }

    public void setCacheLookup(long time) {
        this.mCacheLookup = time;
    }

    /**
     * Works on the same mBitMapScaleTime field as getBitMapScaleTime and setBitMapScaleTime, so a
     * value set through either pair is read back through both.
     */
    public long getScaleTime() {
        return mBitMapScaleTime;
    }

    public void setScaleTime(long time) {
        this.mBitMapScaleTime = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCacheTime() {
        return mCacheTime;
    }

    public void setCacheTime(long mCacheTime) {
        this.mCacheTime = mCacheTime;
    }

    public long getDecodeTime() {
        return mDecodeTime;
    }

    public void setDecodeTime(long mDecodeTime) {
        this.mDecodeTime = mDecodeTime;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public String getPage() {
        return mPage;
    }

    public void setPage(String mPage) {
        this.mPage = mPage;
    }

    public long getRequestTime() {
        return mRequestTime;
    }

    public void setRequestTime(long mRequestTime) {
        this.mRequestTime = mRequestTime;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        this.mResponseCode = responseCode;
    }

    /**
     * Includes type, url, page, size, dimensions, request time, total time, response code, success
     * and error, but none of the decode, cache, schedule, wait, lookup or bitmap timing fields.
     */
    @Override
    public String toString() {
        return "ImageLoaderTrackerInfo{" +
                "type='" + type + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mPage='" + mPage + '\'' +
                ", mSize=" + mSize +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mRequestTime=" + mRequestTime +
                ", mTime=" + mTime +
                ", mResponseCode=" + mResponseCode +
                ", mSuccess=" + mSuccess +
                ", mError=" + mError +
                '}';
    }
}
