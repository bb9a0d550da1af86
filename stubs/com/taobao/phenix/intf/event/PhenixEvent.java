// Stand-in for the Phenix image SDK, which no registry serves: what a listener is told about a load.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    private final String mUrl;

    public PhenixEvent(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
