package android.alibaba.share.model;

/**
 * 要分享的内容：链接与一张本地图片(可缺省其一)
 */
public class SocialShareContent {

    private String mContentUrl;

    private String mImagePath;

    private SocialShareContent(String contentUrl, String imagePath) {
        mContentUrl = contentUrl;
        mImagePath = imagePath;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public static class Builder {

        private String mContentUrl;

        private String mImagePath;

        public Builder setContentUrl(String contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            mImagePath = imagePath;
            return this;
        }

        public SocialShareContent build() {
            return new SocialShareContent(mContentUrl, mImagePath);
        }
    }
}
