package com.taobao.android.sns4android.twitter;

/**
 * The Twitter sign-in token sent to the server as JSON: the app's consumer key and secret and the
 * user's token and secret.
 */
public class TokenModel {

    public String consumerKey;
    public String consumerSecret;
    public String authToken;
    public String authSecret;
}
