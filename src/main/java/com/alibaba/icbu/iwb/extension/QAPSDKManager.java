/*
 * Holds process-wide settings and host adapters for the QAP extension in a lazily created
 * singleton. setInitConfig copies them from an IWBConfigExt and callers read them back through
 * getters. Before setInitConfig runs, the getters return null, and the two web view getters throw
 * because webviewInitAdapter is unset. The class also keeps custom string options, a UA string and
 * page records keyed by instance id. setCurrentPage uses the stored user track adapter to report
 * the current page to crash tracking while the crash flag is on.
 */
package com.alibaba.icbu.iwb.extension;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPEventModuleAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPSecurityGuardAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.adapter.QAPResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.QAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

import java.util.HashMap;
import java.util.Map;

public class QAPSDKManager {

  /**
   * Volatile so the double-checked locking in getInstance never exposes a partly constructed
   * instance to another thread.
   */
  private static volatile QAPSDKManager sManager;

  private Map<String, String> sOptions = new HashMap<String, String>(); // 自定义参数

  private Class<? extends Activity> mContainerActivityClass;

  private Class<? extends Fragment> mContainerFragmentClass;

  private IWBConfigExt.EnvironmentInfo mEnvironmentInfo;

  private String[] mUcsdkappkeySec;

  private IQAPImgLoaderAdapter mImageLoaderAdapter;

  private IQAPUserTrackAdapter mWxUserTrackAdapter;

  private IQAPSecurityGuardAdapter mQapSecurityGuard;

  private IQAPEventModuleAdapter mEventModuleAdapter;

  private IQAPAppPushAdapter mQAPAppPushAdapter;

  private IQAPAppUpdateAdapter mQAPAppUpdateAdapter;

  private IWBConfigExt.WebviewAdapter webviewInitAdapter;

  /**
   * Nothing in this class removes entries, so a record stays until a later registerPageRecord call
   * uses the same instance id.
   */
  private Map<String, QAPAppPageRecord> mPageRecordMap = new HashMap<>();

  private String UA;

  private boolean mMotuCrashEnable;

  /**
   * The lock is taken only while the instance is still null; the second null check stops two
   * racing threads from each creating one.
   */
  public static QAPSDKManager getInstance() {
    if (null == sManager) {
      synchronized (QAPSDKManager.class) {
        if (null == sManager) {
          sManager = new QAPSDKManager();

        }
      }

    }
    return sManager;
  }

  /**
   * Each call overwrites every field with the config's values, null included, except that a null
   * web view init adapter is replaced by the built-in default.
   */
  void setInitConfig(IWBConfigExt config) {
    mContainerActivityClass = config.getContainerActivityClass();
    mContainerFragmentClass = config.getContainerFragmentClass();
    mEnvironmentInfo = config.getEnvironmentInfo();
    mUcsdkappkeySec = config.getUcsdkappkeySec();
    mImageLoaderAdapter = config.getImageLoaderAdapter();
    mWxUserTrackAdapter = config.getUserTrackAdapter();
    mQapSecurityGuard = config.getSecurityGuardAdapter();
    mEventModuleAdapter = config.getEventModuleAdapter();
    mQAPAppPushAdapter = config.getAppPushAdapter();
    mQAPAppUpdateAdapter = config.getQAPAppUpdateAdapter();

    // The default builds a new QAPWebViewAdapter or QAPResourceAdapter on each getter call rather
    // than caching one.
    webviewInitAdapter = config.getQapWebViewInitAdapter() == null ? new IWBConfigExt.WebviewAdapter() {
      @Override
      public IQAPWebViewAdapter getWebviewAdapater() {
        return new QAPWebViewAdapter();
      }

      @Override
      public IQAPWebResourceAdapter getWebResourceAdapter() {
        return new QAPResourceAdapter(IWB.getApplication());
      }
    } : config.getQapWebViewInitAdapter();
  }

  public Class<? extends Activity> getContainerActivityClass() {
    return mContainerActivityClass;
  }

  public Class<? extends Fragment> getContainerFragmentClass() {
    return mContainerFragmentClass;
  }

  public IWBConfigExt.EnvironmentInfo getEnvironmentInfo() {
    return mEnvironmentInfo;
  }

  public String[] getUcsdkappkeySec() {
    return mUcsdkappkeySec;
  }

  public IQAPImgLoaderAdapter getImageLoaderAdapter() {
    return mImageLoaderAdapter;
  }

  public IQAPUserTrackAdapter getUserTrackAdapter() {
    return mWxUserTrackAdapter;
  }

  public IQAPSecurityGuardAdapter getSecurityGuardAdapter() {
    return mQapSecurityGuard;
  }

  public IQAPEventModuleAdapter getEventModuleAdapter() {
    return mEventModuleAdapter;
  }

  public IQAPAppPushAdapter getAppPushAdapter() {
    return mQAPAppPushAdapter;
  }

  public IQAPAppUpdateAdapter getAppUpdateAdapter() {
    return mQAPAppUpdateAdapter;
  }

  /**
   * With the default init adapter, each call returns a fresh adapter object.
   */
  public IQAPWebViewAdapter getWebViewAdapter() {
    return webviewInitAdapter.getWebviewAdapater();
  }

  public IQAPWebResourceAdapter getWebResourceAdapter() {
    return webviewInitAdapter.getWebResourceAdapter();
  }

  public void addCustomOptions(String key, String value) {
    sOptions.put(key, value);
  }

  /**
   * Returns the stored map itself, so changes made by the caller change the options held here.
   */
  public Map<String, String> getCustomOptions() {
    return sOptions;
  }

  public String getUA() {
    return UA;
  }

  public void setUA(String UA) {
    this.UA = UA;
  }

  /**
   * Returns at once unless the crash flag is set. When it is set, mWxUserTrackAdapter must be
   * non-null, because both branches call it. A null page resets the crash url to an empty string
   * and registers null crash info.
   */
  public void setCurrentPage(QAPAppPageRecord page) {
    if (!mMotuCrashEnable) {
      return;
    }

    if (page == null) {
      AliWXSDKEngine.setCurCrashUrl("");
      mWxUserTrackAdapter.registerCrashInfo(null);

    } else {
      String url = page.getQAPAppPage().getNakedValue();
      try {
        if (page.getQAPApp() != null && !TextUtils.isEmpty(url)) {
          if (url.startsWith("qap:///")) {
            url = url.replaceFirst("qap:///", "qap://" + page.getQAPApp().getAppKey() + "/");
          } else if (url.startsWith("qap://")) {
            url = url.replaceFirst("qap://", "qap://" + page.getQAPApp().getAppKey() + "/");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      AliWXSDKEngine.setCurCrashUrl(url);
      JSONObject object = new JSONObject();
      // With an app, its key is sent under both qapAppKey and appKey, together with its version
      // name. Without one, appKey falls back to the page intent's page value.
      if (page.getQAPApp() != null) {
        object.put("qapAppKey", page.getQAPApp().getAppKey());
        object.put("appKey", page.getQAPApp().getAppKey());
        object.put("qapAppVersion", page.getQAPApp().getVersionName());
      } else {
        object.put("appKey", page.getQAPAppPageIntent().getPageValue());
      }
      object.put("wx_currentUrl", url);
      mWxUserTrackAdapter.registerCrashInfo(object);
    }
  }

  public boolean isMotuCrashEnable() {
    return mMotuCrashEnable;
  }

  public void setMotuCrashEnable(boolean motuCrashEnable) {
    this.mMotuCrashEnable = motuCrashEnable;
  }

  /**
   * A repeated instance id replaces the earlier record.
   */
  public void registerPageRecord(String instanceId, QAPAppPageRecord pageRecord) {
    mPageRecordMap.put(instanceId, pageRecord);
  }

  public QAPAppPageRecord getPageRecord(String instanceId) {
    return mPageRecordMap.get(instanceId);
  }
}
