// Stand-in for the login SDK, which no registry serves: the remote side of a single sign-on (the app that asks).
package com.taobao.android.sso.v2.model;

public interface ISsoRemoteParam {
}
