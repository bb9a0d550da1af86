/*
 * Host callbacks used when pushing QAP app pages: report a failure together with a fallback url,
 * supply downgrade info, and choose the container Activity class for an app.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;

public interface IQAPAppPushAdapter {
  void onErrorWhenAppPush(Context context, QAPAppPageIntent intent, String errorMsg, String
      fallbackUrl);

  JSONArray getDowngradeInfo(QAPApp newQapApp);

  Class<? extends Activity> getContainerClass(QAPApp newQapApp);
}
