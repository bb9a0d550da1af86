// Stand-in for the image URL strategy SDK, which no registry serves: the settings of one kind of image.
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {
    public final String name;
    public final int bizId;
    public final TaobaoImageUrlStrategy.ImageQuality finalImageQuality;

    private ImageStrategyConfig(Builder builder) {
        name = builder.mName;
        bizId = builder.mBizId;
        finalImageQuality = builder.mQuality;
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(name, bizId);
    }

    public static class Builder {
        private final String mName;
        private final int mBizId;
        private TaobaoImageUrlStrategy.ImageQuality mQuality;

        Builder(String name, int bizId) {
            mName = name;
            mBizId = bizId;
        }

        public Builder setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            mQuality = quality;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
