package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

/**
 * Weex user tracking plus alarm, counter, timing and crash-info reporting. setCurrentPage passes
 * null to clear crash info, and otherwise passes appKey, qapAppKey, qapAppVersion and
 * wx_currentUrl.
 */
public interface IQAPUserTrackAdapter extends IWXUserTrackAdapter {

  String DIMENSION = "dimensionValues";
  String MEASURE = "measureValues";
  String VALUE = "value";
  String ERRORCODE = "errorCode";
  String ERRORMSG = "errorMsg";
  String SUCCESS = "isSuccess";
  String ARG = "arg";

  /**
   * 上传排查相关信息
   * @param page 页面
   * @param eventId 事件 ID
   */
  void onTroubleShooting(String page, String eventId, boolean isCustomEvent, Object model);

  /**
   * 上传告警信息
   * @param module 模块
   * @param monitorPoint 监控点
   * @param args 数据
   */
  void trackAlarm(String module, String monitorPoint, JSONObject args);

  /**
   * 上传计数信息
   * @param module 模块
   * @param monitorPoint 监控点
   * @param args 数据
   */
  void trackCounter(String module, String monitorPoint, JSONObject args);

  /**
   * 上传计时信息
   * @param module 模块
   * @param monitorPoint 监控点
   * @param args 数据
   */
  void trackStat(String module, String monitorPoint, JSONObject args);

  /**
   * 记录当前页面的崩溃相关信息
   * @param args 应用相关参数，可为 null
   */
  void registerCrashInfo(JSONObject args);

}
