package com.alibaba.android.intl.accs.interfaceimpl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.intl.accs.interfaces.AccsDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsDataProcessor;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.accs.interfaces.OnAccsBindListener;
import com.alibaba.android.intl.accs.interfaces.PresenterAccsAccount;
import com.alibaba.android.intl.accs.models.AccsPushData;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ACCS channel of the app: binds the app and its user, hands pushed data to the processor of its
 * api and to the listeners, and keeps the channel's state (user bound, downgraded, server IPs).
 */
public class AccsInterfaceImpl extends AccsInterface {
    private static final String TAG = "AccsInterfaceImpl";
    private static final String PREF_NAME = "_accs_status";
    private static final String KEY_BIND_USER = "bind_user_success";
    private static final String KEY_DOWNGRADE = "downgrade";
    private static final int CODE_SUCCESS = 200;

    private final List<AccsDataListener> mListeners = new CopyOnWriteArrayList<AccsDataListener>();
    private final Map<String, AccsDataProcessor> mProcessors = new ConcurrentHashMap<String, AccsDataProcessor>();
    private volatile List<String> mStrategyIps = Collections.emptyList();
    private volatile boolean mUseChannel;
    private volatile boolean mAppBound;
    private PresenterAccsAccount mPresenterAccsAccount;

    @Override
    protected void init(Application context) {
    }

    @Override
    public void initialize(final Application application, boolean isUseChannel, String keySecurity,
                           final OnAccsBindListener onAccsBindListener) {
        mUseChannel = isUseChannel;
        String appKey = TextUtils.isEmpty(keySecurity) ? getRuntimeContext().getMtopAppkey() : keySecurity;
        ACCSManager.bindApp(application, appKey, getRuntimeContext().getChannel(), new IAppReceiver() {
            @Override
            public void onBindApp(int errorCode) {
                mAppBound = errorCode == CODE_SUCCESS;
                if (onAccsBindListener != null) {
                    onAccsBindListener.onBindApp(errorCode);
                }
                PresenterAccsAccount account = mPresenterAccsAccount;
                String accountId = account == null ? null : account.getAccountId();
                if (mAppBound && !TextUtils.isEmpty(accountId)) {
                    bindUser(application, accountId);
                }
            }

            @Override
            public void onUnbindApp(int errorCode) {
                mAppBound = false;
            }

            @Override
            public void onBindUser(String userId, int errorCode) {
                saveAccsBindUserSuccess(application, errorCode == CODE_SUCCESS);
                if (onAccsBindListener != null) {
                    onAccsBindListener.onBindUser(userId, errorCode);
                }
            }

            @Override
            public void onUnbindUser(int errorCode) {
                saveAccsBindUserSuccess(application, false);
            }

            @Override
            public void onSendData(String dataId, int errorCode) {
            }

            @Override
            public void onData(String userId, String dataId, byte[] data) {
                dispatchData(userId, dataId, data);
            }

            @Override
            public String getService(String serviceId) {
                return null;
            }

            @Override
            public Map<String, String> getAllServices() {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * The pushed bytes are JSON {"apiName": .., "data": ..}; the processor of apiName gets them,
     * then every listener.
     */
    private void dispatchData(String userId, String dataId, byte[] data) {
        AccsPushData pushData = new AccsPushData();
        pushData.userId = userId;
        pushData.dataId = dataId;
        if (data != null) {
            String text = new String(data, Charset.forName("UTF-8"));
            try {
                JSONObject json = new JSONObject(text);
                pushData.apiName = json.optString("apiName", null);
                pushData.content = json.optString("data", null);
            } catch (Exception e) {
                pushData.content = text;
            }
        }
        if (pushData.apiName != null) {
            AccsDataProcessor processor = mProcessors.get(pushData.apiName);
            if (processor != null) {
                try {
                    processor.processor(pushData);
                } catch (Exception e) {
                    Log.w(TAG, "processor of " + pushData.apiName + " failed", e);
                }
            }
        }
        for (AccsDataListener listener : mListeners) {
            listener.onAccsDataReceived(pushData);
        }
    }

    @Override
    public void bindUser(Context mAppContext, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ACCSManager.bindUser(mAppContext, key);
    }

    @Override
    public void unBindUser(Context mAppContext) {
        ACCSManager.unbindUser(mAppContext);
        saveAccsBindUserSuccess(mAppContext, false);
    }

    @Override
    public void registerAccsDataListener(AccsDataListener accsDataListener) {
        if (accsDataListener != null && !mListeners.contains(accsDataListener)) {
            mListeners.add(accsDataListener);
        }
    }

    @Override
    public void unresigerAccsDataListener(AccsDataListener accsDataListener) {
        mListeners.remove(accsDataListener);
    }

    @Override
    public void registerAccsDataProcessors(String apiName, AccsDataProcessor processor) {
        if (apiName != null && processor != null) {
            mProcessors.put(apiName, processor);
        }
    }

    @Override
    public void unRegisterAccsDataProcessors(String apiName) {
        if (apiName != null) {
            mProcessors.remove(apiName);
        }
    }

    /**
     * The channel connects to these IPs from now on; null or empty clears them.
     */
    @Override
    public void notifyStrategyIPChanged(List<String> strategies) {
        mStrategyIps = strategies == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(strategies));
        Log.d(TAG, "strategy ips: " + mStrategyIps);
    }

    /**
     * @return the IPs that the channel connects to, as last notified
     */
    public List<String> getStrategyIps() {
        return mStrategyIps;
    }

    @Override
    public void setPresenterAccsAccount(PresenterAccsAccount pa) {
        mPresenterAccsAccount = pa;
    }

    @Override
    public void auditAccs(Context mAppContext, String module, String errorCode, String errorDetail) {
        AppMonitor.Alarm.commitFail("accs", module, errorCode, errorDetail);
    }

    @Override
    public void saveAccsBindUserSuccess(Context mAppContext, boolean isSuccess) {
        getPreferences(mAppContext).edit().putBoolean(KEY_BIND_USER, isSuccess).apply();
    }

    @Override
    public void saveAccsDowngrade(Context mAppContext, boolean downgrade) {
        getPreferences(mAppContext).edit().putBoolean(KEY_DOWNGRADE, downgrade).apply();
    }

    /**
     * A request goes over the channel only when the channel is used, the app and the user are
     * bound and the channel is not downgraded.
     */
    @Override
    public boolean isAccsRequestSupport(String apiName) {
        Context context = getApplication();
        if (!mUseChannel || !mAppBound || context == null || TextUtils.isEmpty(apiName)) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(KEY_BIND_USER, false) && !preferences.getBoolean(KEY_DOWNGRADE, false);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
