/*
 * Records one queued permission check: the permissions, the listener to notify, and the id that
 * PermissionCheckActivity sends as request code and matches against results.
 */
package com.obravex.permission.util;

import com.obravex.permission.listener.PermissionListener;

/**
 * 权限请求记录
 * <p/>
 */
public class PermissionRequest {
    private String[] permissions;

    private PermissionListener mPermissionListener;

    private int mId;



    public PermissionRequest(String[] permissions, PermissionListener mMultiListener, int requestId) {
        this.permissions = permissions;
        this.mPermissionListener = mMultiListener;
        this.mId = requestId;
    }

    public PermissionRequest(String permission, PermissionListener mMultiListener, int requestId) {
        // Wraps the single permission in a one-element array so both constructors are handled
        // alike.
        this.permissions = new String[1];
        this.permissions[0] = permission;
        this.mPermissionListener = mMultiListener;
        this.mId = requestId;
    }

    public int getId() {
        return mId;
    }

    public boolean isSingleRequest() {
        // Also true for an empty array.
        return permissions.length <= 1;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public PermissionListener getPermissionListener() {
        return mPermissionListener;
    }
}
