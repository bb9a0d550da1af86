// Stand-in for the Phenix image SDK, which no registry serves: an image could not be loaded.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private final int mResultCode;

    public FailPhenixEvent(String url, int resultCode) {
        super(url);
        mResultCode = resultCode;
    }

    /** The HTTP code of the failed answer, 404 for a missing file or resource, else -1. */
    public int getResultCode() {
        return mResultCode;
    }
}
