/*
 * Reports whether fingerprint login can be offered: this needs API 23 or higher, USE_FINGERPRINT
 * granted, hardware detected and at least one enrolled fingerprint, and an exception from the
 * fingerprint service counts as unsupported.
 */
package com.obravex.patternlock.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.obravex.permission.PermissionUtil;

public class Utils {
    private Utils() {
    }

    public static boolean isSupportFingerprint(Context context) {
        if (Build.VERSION.SDK_INT < 23)
            return false;
        // This runs outside the try block, so if PermissionUtil.initialize has not been called,
        // its IllegalArgumentException reaches the caller instead of yielding false.
        if (!PermissionUtil.simpleCheckPermission(Manifest.permission.USE_FINGERPRINT))
            return false;
        try {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints())
                return true;
        } catch (Exception e) {
            // treat any failure of the fingerprint service as unsupported
        }
        return false;
    }
}
