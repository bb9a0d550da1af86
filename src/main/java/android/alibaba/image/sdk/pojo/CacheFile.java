/*
 * Holds metadata for one image file (local path, URI, asset path, pixel size, full-image URL,
 * extra data and file size) as a serializable value object. Identity rests on the URI alone. Two
 * instances with the same URI are equal and hash alike whatever their other fields hold, so they
 * collapse to one entry in hash-based sets or maps.
 */
package android.alibaba.image.sdk.pojo;

import java.io.Serializable;

public class CacheFile implements Serializable{
    private String localPath;
    private String uri;
    private int width;
    private int height;
    private String assetPath;
    private String mFullImageUrl;
    private String mExtraData;
    private long mFileSize;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getFullImageUrl() {
        return mFullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.mFullImageUrl = fullImageUrl;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public void setExtraData(String extraData) {
        mExtraData = extraData;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a CacheFile, even with the same URI.
        if (o == null || getClass() != o.getClass()) return false;

        CacheFile cacheFile = (CacheFile) o;

        // Null-safe URI comparison: two instances that both have a null URI are equal, while one
        // null and one non-null are not. Paths, size and dimensions are ignored.
        return uri != null ? uri.equals(cacheFile.uri) : cacheFile.uri == null;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null URI hashes to 0, so all instances without a URI
        // share one bucket.
        return uri != null ? uri.hashCode() : 0;
    }
}
