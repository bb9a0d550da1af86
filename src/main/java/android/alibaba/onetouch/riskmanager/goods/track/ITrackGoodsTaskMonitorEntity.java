package android.alibaba.onetouch.riskmanager.goods.track;

import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 验货表单页的打点名称
 */
public interface ITrackGoodsTaskMonitorEntity {

    PageTrackInfo getPageTrackInfo();

    String getPageTaskId();

    String getItemTaskId();

    String getItemSubmit();

    String getItemPause();

    String getItemComplete();

    String getItemResume();

    String getItemSubmitNetworkConfirm();

    String getItemSubmitNetworkCancel();

    String getItemBack();

    String getItemBackConfirm();

    String getItemBackCancel();

    String getItemBackUploadingConfirm();

    String getItemBackUploadingCancel();

    String getItemSubmitFailedConfirm();

    String getItemSubmitFailedCancel();
}
