package com.prirovio.appex.server;

import android.content.Context;

import com.prirovio.appex.AppEx;

import java.io.FileInputStream;

/**
 * Names the local socket after the app's process, as the debugging client looks for it:
 * "<process name><suffix>".
 */
public class AddressNameHelper {

    public static String createCustomAddress(String suffix) {
        return getProcessName() + suffix;
    }

    private static String getProcessName() {
        Context context = AppEx.getApplicationContext();
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            String name = new String(buffer, 0, end, "UTF-8");
            // an app's process is named after its package
            if (context != null && !name.startsWith(context.getPackageName())) {
                return context.getPackageName();
            }
            return name;
        } catch (Exception e) {
            return context != null ? context.getPackageName() : "appex";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
