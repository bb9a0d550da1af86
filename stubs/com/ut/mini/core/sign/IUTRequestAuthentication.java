// Stand-in for the UT analytics SDK, which no registry serves: how the app's uploads would be signed.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
