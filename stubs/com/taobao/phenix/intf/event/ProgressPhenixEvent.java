// Stand-in for the Phenix image SDK, which no registry serves: how much of an image has been loaded.
package com.taobao.phenix.intf.event;

public class ProgressPhenixEvent extends PhenixEvent {
    private final float mProgress;

    public ProgressPhenixEvent(String url, float progress) {
        super(url);
        mProgress = progress;
    }

    /** From 0 to 1. */
    public float getProgress() {
        return mProgress;
    }
}
