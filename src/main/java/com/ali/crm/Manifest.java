/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ali.crm;

public final class Manifest {
    public static final class permission {
        /**
         * 仅用于小米离线推送
         */
        public static final String MIPUSH_RECEIVE = "com.ali.crm.permission.MIPUSH_RECEIVE";
    }
}
