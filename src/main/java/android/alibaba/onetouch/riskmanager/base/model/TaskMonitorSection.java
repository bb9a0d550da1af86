package android.alibaba.onetouch.riskmanager.base.model;

/**
 * 任务首页上的一个分区（产品信息、包装及其他等）
 */
public interface TaskMonitorSection {

    int getOrder();

    String getSectionTitle();

    String getSectionDescription();

    int getSectionEnableDrawableRes();

    int getSectionDisableDrawableRes();

    int getSectionDrawableRes();

    boolean isCompleted();

    void setCompleted(boolean completed);

    int getProgress();

    void setProgress(int progress);
}
