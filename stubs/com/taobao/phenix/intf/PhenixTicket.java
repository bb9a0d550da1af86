// Stand-in for the Phenix image SDK, which no registry serves: a handle on one load.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private volatile String mUrl;
    private volatile boolean mDone;
    private volatile boolean mCancelled;

    PhenixTicket(String url) {
        mUrl = url;
    }

    public boolean isDone() {
        return mDone;
    }

    void done() {
        mDone = true;
    }

    boolean isCancelled() {
        return mCancelled;
    }

    /** The load's result is then dropped: no view is set and no listener is told. */
    public void cancel() {
        mCancelled = true;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public boolean theSame(String url) {
        return mUrl != null && mUrl.equals(url);
    }
}
