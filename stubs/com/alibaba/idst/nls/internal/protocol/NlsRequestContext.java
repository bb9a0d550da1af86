// Stand-in for the speech recognition SDK, which no registry serves: the context sent with a request.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequestContext {
    /** Where the speaker is; left empty by the app. */
    public static class LocationInfo {
        public double latitude;
        public double longitude;
    }
}
