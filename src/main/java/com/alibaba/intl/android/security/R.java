package com.alibaba.intl.android.security;

/**
 * Resource IDs of this module.
 */
public final class R {
    /**
     * Resource IDs of strings.
     */
    public static final class string {
        public static final int action_settings = 0x7f0802ae;

        /**
         * Application name.
         */
        public static final int app_name = 0x7f08008a;
    }
}
