// Stand-in for the Orange config SDK, which no registry serves: the app's settings for it.
package com.taobao.orange;

public class OConfig {
    public final int env;
    public final String appKey;
    public final String appVersion;

    private OConfig(Builder builder) {
        env = builder.mEnv;
        appKey = builder.mAppKey;
        appVersion = builder.mAppVersion;
    }

    public static class Builder {
        private int mEnv;
        private String mAppKey;
        private String mAppVersion;

        public Builder setEnv(int env) {
            mEnv = env;
            return this;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public OConfig build() {
            return new OConfig(this);
        }
    }
}
