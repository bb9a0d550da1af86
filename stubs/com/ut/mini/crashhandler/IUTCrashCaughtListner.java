// Stand-in for the UT analytics SDK, which no registry serves: asked for extra data when a crash is caught.
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
