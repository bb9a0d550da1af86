/*
 * A mutable implementation of TaskMonitorSection that only stores and returns the values it is
 * given: order, title, description, three drawable resource ids, a completion flag and a progress
 * value.
 */
package android.alibaba.onetouch.riskmanager.base.model;

public class SimpleTaskMonitorSection implements TaskMonitorSection {

    private int mOrder;
    private String mSectionTitle;
    private String mSectionDescription;
    private int mSectionEnableDrawableRes;
    private int mSectionDisableDrawableRes;
    /**
     * A drawable id kept separately from the enable and disable ids. Nothing in this class chooses
     * among the three ids based on the completion flag.
     */
    private int mSectionDrawableRes;
    private boolean mCompleted;
    /**
     * Stored as given, with no clamping to any range.
     */
    private int mProgress;

    @Override
    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    @Override
    public String getSectionTitle() {
        return mSectionTitle;
    }

    public void setSectionTitle(String mSectionTitle) {
        this.mSectionTitle = mSectionTitle;
    }

    @Override
    public String getSectionDescription() {
        return mSectionDescription;
    }

    public void setSectionDescription(String mSectionDescription) {
        this.mSectionDescription = mSectionDescription;
    }

    @Override
    public int getSectionEnableDrawableRes() {
        return mSectionEnableDrawableRes;
    }

    public void setSectionEnableDrawableRes(int mSectionEnableDrawableRes) {
        this.mSectionEnableDrawableRes = mSectionEnableDrawableRes;
    }

    @Override
    public int getSectionDrawableRes() {
        return mSectionDrawableRes;
    }

    public void setSectionDrawableRes(int mSectionDrawableRes) {
        this.mSectionDrawableRes = mSectionDrawableRes;
    }

    public int getSectionDisableDrawableRes() {
        return mSectionDisableDrawableRes;
    }

    public void setSectionDisableDrawableRes(int mSectionDisableDrawableRes) {
        this.mSectionDisableDrawableRes = mSectionDisableDrawableRes;
    }

    @Override
    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    public void setCompleted(boolean mIsCompleted) {
        this.mCompleted = mIsCompleted;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }
}
