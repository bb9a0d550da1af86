package android.alibaba.onetouch.riskmanager.goods.track.imp;

import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorHome;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * Tracking names for the shipment check home page; each item name is its action in CamelCase.
 */
public class TrackGoodsTaskMonitorHome implements ITrackGoodsTaskMonitorHome {
  @Override
  public PageTrackInfo getPageTrackInfo() {
    return new PageTrackInfo("ShipmentHome");
  }

  @Override
  public String getPageTaskId() {
    return "taskId";
  }

  @Override
  public String getItemTaskId() {
    return "taskId";
  }

  @Override
  public String getItemProductionInfo() {
    return "ProductionInfo";
  }

  @Override
  public String getItemPackageAndMore() {
    return "PackageAndMore";
  }

  @Override
  public String getItemSubmit() {
    return "Submit";
  }

  @Override
  public String getItemSubmitConfirm() {
    return "SubmitConfirm";
  }

  @Override
  public String getItemSubmitCancel() {
    return "SubmitCancel";
  }

  @Override
  public String getItemNetworkConfirm() {
    return "NetworkConfirm";
  }

  @Override
  public String getItemNetworkCancel() {
    return "NetworkCancel";
  }

  @Override
  public String getItemPauseUpload() {
    return "PauseUpload";
  }

  @Override
  public String getItemResumeUpload() {
    return "ResumeUpload";
  }

  @Override
  public String getItemAlreadyGone() {
    return "AlreadyGone";
  }

  @Override
  public String getItemBack() {
    return "Back";
  }

  @Override
  public String getItemBackConfirm() {
    return "BackConfirm";
  }

  @Override
  public String getItemBackCancel() {
    return "BackCancel";
  }

  @Override
  public String getItemBackUploadingConfirm() {
    return "BackUploadingConfirm";
  }

  @Override
  public String getItemBackUploadingCancel() {
    return "BackUploadingCancel";
  }

  @Override
  public String getItemBackPausedConfirm() {
    return "BackPausedConfirm";
  }

  @Override
  public String getItemBackPausedCancel() {
    return "BackPausedCancel";
  }

  @Override
  public String getItemSubmitFailedConfirm() {
    return "SubmitFailedConfirm";
  }

  @Override
  public String getItemSubmitFailedCancel() {
    return "SubmitFailedCancel";
  }
}
