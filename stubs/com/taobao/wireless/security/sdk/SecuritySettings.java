// Stand-in for the SecurityGuard SDK, which no registry serves: reads the settings file that the run gives.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The settings are a properties file (UTF-8): the file named by the system property
 * "securityguard.settings", else the asset "securityguard.properties". No file means no values.
 */
final class SecuritySettings {
    static final String PROPERTY = "securityguard.settings";
    static final String ASSET = "securityguard.properties";

    private SecuritySettings() {
    }

    static String get(Context context, String key) {
        if (key == null) {
            return null;
        }
        return load(context).getProperty(key);
    }

    /** Read on each call, so a run or a test may change the file while the app runs. */
    private static Properties load(Context context) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            String path = System.getProperty(PROPERTY);
            if (path != null && path.length() > 0) {
                in = new FileInputStream(path);
            } else if (context != null) {
                in = context.getAssets().open(ASSET);
            }
            if (in != null) {
                properties.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (IOException e) {
            // no settings file: every key is absent
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }
}
