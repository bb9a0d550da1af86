// Stand-in for the Orange config SDK, which no registry serves: a config centre that answers the
// values of a settings file and those a run or a test sets with updateConfigs, and tells the
// listeners of a namespace when its values change.
//
// The settings file is JSON, {"namespace": {"key": "value", ...}, ...}: the file named by the
// system property "orange.settings", else the asset "orange.json"; it is read by init.
package com.taobao.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    static final String PROPERTY = "orange.settings";
    static final String ASSET = "orange.json";

    private static final OrangeConfig sInstance = new OrangeConfig();

    private final Map<String, Map<String, String>> mConfigs = new HashMap<String, Map<String, String>>();
    private final Map<String, List<OrangeConfigListenerV1>> mListeners = new HashMap<String, List<OrangeConfigListenerV1>>();
    private volatile OConfig mConfig;

    private OrangeConfig() {
    }

    public static OrangeConfig getInstance() {
        return sInstance;
    }

    public void init(Context context, OConfig config) {
        mConfig = config;
        Map<String, Map<String, String>> loaded = readSettings(context);
        for (Map.Entry<String, Map<String, String>> entry : loaded.entrySet()) {
            setConfigs(entry.getKey(), entry.getValue(), true);
        }
    }

    /** Sets the values of a namespace (as a push from the server would) and tells its listeners. */
    public void updateConfigs(String namespace, Map<String, String> configs) {
        setConfigs(namespace, configs, false);
    }

    private void setConfigs(String namespace, Map<String, String> configs, boolean fromCache) {
        if (namespace == null) {
            return;
        }
        synchronized (this) {
            mConfigs.put(namespace, configs == null ? new HashMap<String, String>() : new HashMap<String, String>(configs));
        }
        notifyListeners(namespace, fromCache);
    }

    public synchronized Map<String, String> getConfigs(String namespace) {
        Map<String, String> configs = mConfigs.get(namespace);
        return Collections.unmodifiableMap(configs == null ? new HashMap<String, String>() : new HashMap<String, String>(configs));
    }

    public synchronized String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> configs = mConfigs.get(namespace);
        if (configs == null || !configs.containsKey(key)) {
            return defaultValue;
        }
        return configs.get(key);
    }

    /** A namespace that already has values is reported to the new listener at once. */
    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String namespace : namespaces) {
            boolean known;
            synchronized (this) {
                List<OrangeConfigListenerV1> list = mListeners.get(namespace);
                if (list == null) {
                    list = new ArrayList<OrangeConfigListenerV1>();
                    mListeners.put(namespace, list);
                }
                list.add(listener);
                known = mConfigs.containsKey(namespace);
            }
            if (known) {
                post(listener, namespace, true);
            }
        }
    }

    public synchronized void unregisterListener(String[] namespaces) {
        if (namespaces != null) {
            for (String namespace : namespaces) {
                mListeners.remove(namespace);
            }
        }
    }

    private void notifyListeners(String namespace, boolean fromCache) {
        List<OrangeConfigListenerV1> list;
        synchronized (this) {
            List<OrangeConfigListenerV1> registered = mListeners.get(namespace);
            list = registered == null ? null : new ArrayList<OrangeConfigListenerV1>(registered);
        }
        if (list != null) {
            for (OrangeConfigListenerV1 listener : list) {
                post(listener, namespace, fromCache);
            }
        }
    }

    private void post(final OrangeConfigListenerV1 listener, final String namespace, final boolean fromCache) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConfigUpdate(namespace, fromCache);
            }
        });
    }

    private static Map<String, Map<String, String>> readSettings(Context context) {
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
        InputStream in = null;
        try {
            String path = System.getProperty(PROPERTY);
            if (path != null && path.length() > 0) {
                in = new FileInputStream(path);
            } else if (context != null) {
                in = context.getAssets().open(ASSET);
            }
            if (in == null) {
                return result;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            Iterator<String> namespaces = root.keys();
            while (namespaces.hasNext()) {
                String namespace = namespaces.next();
                JSONObject values = root.optJSONObject(namespace);
                Map<String, String> configs = new HashMap<String, String>();
                if (values != null) {
                    Iterator<String> keys = values.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        configs.put(key, values.isNull(key) ? null : String.valueOf(values.get(key)));
                    }
                }
                result.put(namespace, configs);
            }
        } catch (IOException e) {
            // no settings file: no values
        } catch (Exception e) {
            Log.w("Orange", "bad settings file", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
