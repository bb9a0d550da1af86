/*
 * Turns each StatisticData record into one NetworkTrackListener.networkProfile call. It first
 * derives an api name from the request URL and drops any record that yields none. A successful
 * request reports its timings, sizes and ids as strings, while a failed one sends zeros in those
 * fields. Both paths add a label from getDowngradeError that is either "0", a generated downgrade
 * marker or the exception message. Debug logging is controlled by a flag read once from
 * SourcingBase's runtime context when the observer is built.
 */
package com.alibaba.intl.android.configuration.network.statistic;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.http.io.ExceptionUtil;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.statistic.StatisticObserver;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * NetStat 数据处理
 */
public class DefaultStatisticObserver implements StatisticObserver {

  private NetworkTrackListener mNetworkTrackListener;

  private static final String TAG = "Statistic";

  public static final String DEFAULT_DOWNGRADE = "default";

  /**
   * Read only in the constructor, so a later change to the runtime context's debug setting is not
   * seen by this observer.
   */
  private boolean isDebug = false;

  public DefaultStatisticObserver(NetworkTrackListener networkTrackListener) {
    this.mNetworkTrackListener = networkTrackListener;
    SourcingBase sourcingBase = SourcingBase.getInstance();
    isDebug = sourcingBase != null && sourcingBase.getRuntimeContext() != null
        && sourcingBase.getRuntimeContext().isDebug();
  }

  @Override
  public void onStatisticRequestData(StatisticData statisticData) {
    if (this.mNetworkTrackListener == null || statisticData == null) {
      return;
    }

    if (isDebug) {
      Log.d(TAG, "statisticData----->>>" + statisticData);
    }

    // Any exception is caught here, including the MalformedURLException that
    // generateDowngradeError can rethrow. Such a record is logged and printed but never reported,
    // and nothing propagates to the caller.
    try {
      String url = statisticData.requestUrl;
      if (url == null) {
        return;
      }
      // getApi returns null for URLs that contain neither "quake" nor one of the two path markers,
      // and the emptiness check below then skips reporting them.
      String api = getApi(url);
      //log to console
      if (isDebug) {
        Log.d(TAG, "api is------->>>" + api);
      }

      if (!TextUtils.isEmpty(api)) {
        if (statisticData.isRequestSuccess) {
          mNetworkTrackListener
              .networkProfile(
                  api,
                  String.valueOf(statisticData.connectionTime),
                  String.valueOf(statisticData.transmissionTime),
                  String.valueOf(statisticData.httpTime),
                  String.valueOf(statisticData.isDowngradeRequest),
                  getDowngradeError(statisticData, url, api),
                  String.valueOf(statisticData.speed),
                  String.valueOf(statisticData.requestSize),
                  String.valueOf(statisticData.responseSize),
                  String.valueOf(statisticData.dnsTime),
                  statisticData.abName,
                  statisticData.rid,
                  statisticData.errorCode,
                  String.valueOf(url.startsWith("https")),
                  statisticData.targetIp);
        } else {
          // On failure the api field is sent as an empty string, and timings, sizes and rid are
          // sent as "0". The error detail travels in the downgrade-error field.
          mNetworkTrackListener
              .networkProfile(
                  "",
                  "0",
                  "0",
                  "0",
                  String.valueOf(statisticData.isDowngradeRequest),
                  getDowngradeError(statisticData, url, api),
                  "0",
                  "0",
                  "0",
                  "0",
                  statisticData.abName,
                  "0",
                  statisticData.errorCode,
                  String.valueOf(url.startsWith("https")),
                  statisticData.targetIp);
        }

      }
    } catch (Exception ex) {
      //log error
      if (isDebug) {
        Log.e(TAG, "onStatisticRequestData error----->>>", ex);
      }
      ex.printStackTrace();
    }
  }

  /**
   * Success without downgrade gives "0", and success with downgrade gives the generated marker.
   * Failure gives the throwable's message from ExceptionUtil, or "0" when there is no throwable.
   */
  private String getDowngradeError(StatisticData statisticData, String url, String api)
      throws MalformedURLException {
    String error = "0";
    //1 >= 成功的请求直接上报0
    if (statisticData.isRequestSuccess) {
      if (statisticData.isDowngradeRequest) {
        //请求降级成功，按降级策略生成指标上报
        error = generateDowngradeError(statisticData, url, api);
      }
    } else {
      //2 >=如果请求失败 则上报详细错误信息
      if (statisticData.throwable != null) {
        error = ExceptionUtil.getMessage(statisticData.throwable);
      }
    }
    return error;
  }

  private String generateDowngradeError(StatisticData statisticData, String url, String api)
      throws MalformedURLException {
    URL urlAddr = null;
    try {
      urlAddr = new URL(url);
    } catch (MalformedURLException e) {
      throw e;
    }

    boolean isEnableSpdy = NetHttpsConfigUtil.isEnableSpdy();

    // Suffixes are appended to "default" in a fixed order. For example, on an SDK above
    // ICE_CREAM_SANDWICH_MR1 with SPDY enabled, a downgraded request to a host outside
    // aliDomainSet gives "default" + "dd-" + "ad-" = "defaultdd-ad-".
    String downgrade = DEFAULT_DOWNGRADE;
    if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
      downgrade = downgrade + "-sdk-";
    }
    if (!isEnableSpdy) {
      downgrade = downgrade + "es-";
    }
    if (statisticData.isDowngradeRequest) {
      downgrade = downgrade + "dd-";
    }
    // The host is matched exactly against the set, so a subdomain counts as outside unless it is
    // listed itself.
    if (!NetHttpsConfigUtil.aliDomainSet.contains(urlAddr.getHost())) {
      downgrade = downgrade + "ad-";
    }
    if (api == null) {
      downgrade = downgrade + "api-";
    }

    if (isDebug) {
      Log.d(TAG, "downgrade:" + downgrade + " url:" + url);
    }
    return downgrade;
  }

  // Returns the api name, or the path remainder when it has too few segments.
  private String getApi(String url) {
    // Null or empty input is returned unchanged.
    if (null == url || 0 == url.length()) {
      return url;
    }
    int idx = 0;
    if (url.contains("quake")) {
      idx = url.indexOf("quake/");
      url = url.substring(idx);
      if (null != url && 0 != url.length()) {
        String[] array = url.split("/");
        if (null != array && array.length >= 4) {
          url = array[2] + "." + array[3];
        }
      }
    } else {
      // The second marker is tried only when the first one is not found past index 0. For example,
      // ".../ali.intl.mobile/getUser/1" splits into ["ali.intl.mobile","getUser","1"] and returns
      // "getUser".
      idx = url.indexOf("ali.intl.mobile/");
      if (idx <= 0) {
        idx = url.indexOf("system.oauth2/");
      }
      if (idx <= 0) {
        return null;
      }
      url = url.substring(idx);
      if (null != url && 0 != url.length()) {
        String[] array = url.split("/");
        if (null != array && array.length >= 2) {
          url = array[1];
        }
      }
    }
    return url;
  }

}
