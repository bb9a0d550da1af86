// Stand-in for the Twitter Kit SDK, which no registry serves: the core kit, which holds the app's auth config.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
