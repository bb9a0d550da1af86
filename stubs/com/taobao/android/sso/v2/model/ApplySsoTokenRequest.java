// Stand-in for the login SDK, which no registry serves: the request for a single sign-on token, sent as JSON.
package com.taobao.android.sso.v2.model;

public class ApplySsoTokenRequest {
}
