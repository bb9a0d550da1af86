// Stand-in for the Twitter Kit SDK, which no registry serves: hears how a call ended.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
