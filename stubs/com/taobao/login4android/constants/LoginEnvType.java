// Stand-in for the login SDK, which no registry serves: the server environment that Login.init is given.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV,
    ONLINE
}
