package android.alibaba.onetouch.riskmanager.goods.track;

import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 验货任务首页的打点名称
 */
public interface ITrackGoodsTaskMonitorHome {

    PageTrackInfo getPageTrackInfo();

    String getPageTaskId();

    String getItemTaskId();

    String getItemProductionInfo();

    String getItemPackageAndMore();

    String getItemSubmit();

    String getItemSubmitConfirm();

    String getItemSubmitCancel();

    String getItemNetworkConfirm();

    String getItemNetworkCancel();

    String getItemPauseUpload();

    String getItemResumeUpload();

    String getItemAlreadyGone();

    String getItemBack();

    String getItemBackConfirm();

    String getItemBackCancel();

    String getItemBackUploadingConfirm();

    String getItemBackUploadingCancel();

    String getItemBackPausedConfirm();

    String getItemBackPausedCancel();

    String getItemSubmitFailedConfirm();

    String getItemSubmitFailedCancel();
}
