/*
 * Mutable holder of one capture's upload progress and a compressed flag. CaptureComponentView
 * shows its progress bar only while progress lies strictly between 0 and 100.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public class CaptureUploadState {
    private int mProgress;
    private boolean mCompressed;

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public boolean isCompressed() {
        return mCompressed;
    }

    public void setCompressed(boolean compressed) {
        mCompressed = compressed;
    }

    @Override
    public String toString() {
        // Only the progress is printed; the compressed flag is left out.
        return "CaptureUploadState{" +
                "mProgress=" + mProgress +
                '}';
    }
}
