/*
 * Serializes permission checks through one shared instance. Callers whose permissions are all
 * granted, or who run below Android 6.0, get an immediate callback; all other callers are queued
 * as PermissionRequest objects with fresh ids. The first queued request starts
 * PermissionCheckActivity and sets the checking flag, so later requests only join the queue. The
 * activity attaches itself, drains the queue through nextPermissionRequest, and detaches on
 * destroy, which clears the flag so the next request launches a new activity.
 */
package com.obravex.permission.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.obravex.permission.listener.PermissionListener;
import com.obravex.permission.rationale.DefaultRationaleViewFactory;
import com.obravex.permission.rationale.RationaleViewFactory;

import java.util.LinkedList;

/**
 * 系统权限校验的乱序保障
 * <p/>
 */
public class CheckControl {

    private static CheckControl mControl = new CheckControl();

    //有序的请求Id
    private int mCurRequestId = 1;

    /**
     * Guards the queue, the checking flag and the bound view, since requests can be enqueued from
     * any thread.
     */
    private final Object mSyncObj = new Object();

    //是否处于请求过程中
    private boolean mIsChecking = false;

    //校验请求的等待队列
    private LinkedList<PermissionRequest> mRequestQueue = new LinkedList<PermissionRequest>();

    //当前绑定的CheckParentView
    private CheckParentView mCurParentView = null;

    private RationaleViewFactory mRationaleViewFactory;

    private CheckControl() {

    }

    public static CheckControl get() {
        return mControl;
    }

    /**
     * 权限检查
     * 当权限满足的时候，或者是Android系统小于6.0的时候不会弹框，且回调在当前线程中
     * <p/>
     * 注意：权限不足时该接口会跳转到PermissionCheckActivity中去做展示工作
     *
     * @param context
     * @param listener
     * @param permissions
     */
    public void startCheckIfNeeded(@NonNull Context context, PermissionListener listener, String... permissions) {
        CheckService.CheckAllResult result = CheckService.simpleCheckAll(context, permissions);
        // Below 6.0 the listener gets the split as it stands, denied entries included, on the
        // calling thread.
        if (result.deniedRes.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //ok, 不需要去弹框请求权限
            listener.onPermissionChecked(result.grantedRes, result.deniedRes);
        } else {
            //需要提示框
            PermissionRequest permissionRequest = new PermissionRequest(permissions, listener, CheckControl.get().providNewRequestId());
            startActivityForCheck(context, permissionRequest);
        }
    }

    /**
     * 跳转并执行权限检查。
     * 注意：该接口最终会跳转到PermissionCheckActivity中去做展示工作
     *
     * @param context
     * @param permissionRequest
     */
    public void startActivityForCheck(Context context, PermissionRequest permissionRequest) {
        synchronized (mSyncObj) {
            //添加到等待链表中
            mRequestQueue.add(permissionRequest);

            // With a null context, or while an activity is already draining the queue, the request
            // just waits. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
            if (context != null && !mIsChecking) {
                Intent intent = new Intent(context, PermissionCheckActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                mIsChecking = true;
            }
        }
    }

    PermissionRequest nextPermissionRequest() {
        PermissionRequest result = null;
        synchronized (mSyncObj) {
            // An empty queue clears the checking flag, so the next startActivityForCheck launches
            // a new activity instead of only queueing.
            result = mRequestQueue.isEmpty() ? null : mRequestQueue.poll();
            if (result == null) {
                mIsChecking = false;
            }
        }
        return result;
    }

    boolean hasMoreRequest() {
        return !mRequestQueue.isEmpty();
    }

    public CheckParentView getCurParentView() {
        return mCurParentView;
    }

    public void attachView(CheckParentView activity) {
        synchronized (mSyncObj) {
            // Only the first view is kept; attaching another while one is bound is ignored.
            if (null == mCurParentView) {
                this.mCurParentView = activity;
            }
        }
    }

    public void detachView() {
        synchronized (mSyncObj) {
            this.mCurParentView = null;
            mIsChecking = false;
        }
    }

    public void registRationaleViewFactory(RationaleViewFactory factory) {
        mRationaleViewFactory = factory;
    }

    public synchronized RationaleViewFactory getRationaleViewFactory() {
        // Creates the default factory lazily when none was registered.
        if (null == mRationaleViewFactory) {
            mRationaleViewFactory = new DefaultRationaleViewFactory();
        }

        return mRationaleViewFactory;
    }

    private int providNewRequestId() {
        int result;
        synchronized (this) {
            //请求码保持在16位以内
            if (mCurRequestId >= 65535) {
                mCurRequestId = 1;
            }
            result = mCurRequestId++;
        }

        return result;
    }
}
