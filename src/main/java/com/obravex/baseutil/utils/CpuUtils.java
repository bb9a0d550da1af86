/*
 * Classifies the device CPU by the prefix of Build.CPU_ABI.
 */
package com.obravex.baseutil.utils;

import android.os.Build;

public class CpuUtils {

    public static boolean isArm() {
        // ARM also matches when only the JVM's os.arch mentions arm.
        return Build.CPU_ABI.startsWith("arm") || System.getProperty("os.arch").contains("arm");
    }

    public static boolean isX86() {
        return Build.CPU_ABI.startsWith("x86");
    }

    public static boolean isMips() {
        return Build.CPU_ABI.startsWith("mips");
    }

}
