/*
 * Fixed tracking names for the shipment product info page. Each call to getPageTrackInfo creates a
 * new PageTrackInfo from two constant strings. The event and key methods return the same names as
 * TrackGoodsTaskMonitorPackageAndMore, so events differ between the two pages only by this page
 * info.
 */
package android.alibaba.onetouch.riskmanager.goods.track.imp;

import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.support.analytics.PageTrackInfo;

import com.pnf.dex2jar2;

public class TrackGoodsTaskMonitorProduct implements ITrackGoodsTaskMonitorEntity {
  @Override
  public PageTrackInfo getPageTrackInfo() {
    dex2jar2.b(dex2jar2.a() ? 1 : 0);
    // A new object is created on each call, so no state is shared between callers.
    return new PageTrackInfo("ShipmentProductInfo", "F11");
  }

  @Override
  public String getPageTaskId() {
    // Both task id getters return the same key.
    return "taskId";
  }

  @Override
  public String getItemTaskId() {
    return "taskId";
  }

  @Override
  public String getItemSubmit() {
    return "Submit";
  }

  @Override
  public String getItemPause() {
    return "Pause";
  }

  @Override
  public String getItemComplete() {
    return "Complete";
  }

  @Override
  public String getItemResume() {
    return "Resume";
  }

  @Override
  public String getItemSubmitNetworkConfirm() {
    return "SubmitNetworkConfirm";
  }

  @Override
  public String getItemSubmitNetworkCancel() {
    return "SubmitNetworkCancel";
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
  public String getItemSubmitFailedConfirm() {
    return "SubmitFailedConfirm";
  }

  @Override
  public String getItemSubmitFailedCancel() {
    return "SubmitFailedCancel";
  }
}
