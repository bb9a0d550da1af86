/*
 * Hosts the system permission dialogs for queued requests, one request at a time. onCreate binds
 * to CheckControl and calls startNextCheck, which polls a request and then either asks its
 * listener for a rationale or asks the system directly, using the request id as the request code.
 * A matching result, or a rationale interrupt, reaches onCheckComplete. That method posts the
 * listener callback and then starts the next request; once the queue is empty the activity
 * finishes.
 */
package com.obravex.permission.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.R;
import com.obravex.permission.RationaleCallBack;

import java.util.List;

/**
 * 系统权限校验页，中控式效果
 * 不对外可见
 * <p/>
 */
public class PermissionCheckActivity extends FragmentActivity implements CheckParentView {

    //整体请求发出去就绑定的一个权限请求
    private PermissionRequest mCurPermissionRequest;

    private Handler mMsgHandler = new Handler();

    /**
     * startNextCheck skips only while this is set and a current request exists.
     */
    boolean mIsChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckControl.get().attachView(this);

        // The window never receives touch events while the dialogs run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        setContentView(R.layout.permission_check_activity);

        startNextCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startNextCheck();
    }

    /**
     * 开始下一轮权限检查
     */
    private void startNextCheck() {
        if (!mIsChecking || mCurPermissionRequest == null) {
            mIsChecking = true;
            mCurPermissionRequest = CheckControl.get().nextPermissionRequest();
            // A null poll means the queue is empty and CheckControl has already cleared its flag,
            // so finishing here lets a later request start a new activity.
            if (null == mCurPermissionRequest) {
                mIsChecking = false;
                finish();//无请求了，结束Activity
            } else {
                checkNewRequest(this, mCurPermissionRequest);
            }
        }
    }

    private static String getPermission(String[] str) {
        String result = "";

        for (int i = 0; i < str.length; i++) {
            result += str[i].substring(str[i].lastIndexOf('.'), str[i].length()) + ",  ";
        }

        return result;
    }

    private void checkNewRequest(final FragmentActivity activity, final PermissionRequest request) {
        final String[] permissions = request.getPermissions();
        boolean isShouldShowRationale = false;
        // One permission needing a rationale sends the whole group through the rationale path.
        for (String permission : permissions) {
            if (CheckService.shouldShowRationale(activity, permission)) {
                isShouldShowRationale = true;
            }
        }

        if (isShouldShowRationale) {
            //开始弹理由框，处于排队中的权限检查会等待
            request.getPermissionListener().onShouldShowRationale(permissions, new RationaleCallBack() {
                @Override
                public void continueCheck() {
                    CheckService.requestPermissions(activity, permissions, request.getId());
                    onAskForPermission(request);
                }

                @Override
                public void interruptCheck() {
                    CheckService.CheckAllResult checkResult = CheckService.simpleCheckAll(activity, permissions);
                    onCheckComplete(checkResult.grantedRes, checkResult.deniedRes);
                }
            });
        } else {
            //马上提请请求
            CheckService.requestPermissions(activity, permissions, request.getId());
            onAskForPermission(request);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results whose request code differs from the current request's id are ignored.
        if (mCurPermissionRequest == null) {
            return;
        } else if (mCurPermissionRequest.getId() != requestCode) {
            return;
        }

        // Grant state is re-read for the returned permissions rather than taken from grantResults.
        // If the returned array is empty, both lists are empty and onCheckComplete re-checks the
        // whole request.
        CheckService.CheckAllResult checkResult = CheckService.simpleCheckAll(this, permissions);
        onCheckComplete(checkResult.grantedRes, checkResult.deniedRes);
    }

    public void onCheckComplete(final List<PermissonResult> granted, final List<PermissonResult> denied) {
        // Defers the listener call and the next check to the handler's looper, the main thread the
        // activity was created on, so they run after the current callback returns.
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if ((granted != null && !granted.isEmpty()) || (denied != null && !denied.isEmpty())) {
                    mCurPermissionRequest.getPermissionListener().onPermissionChecked(granted, denied);
                } else {
                    //没有结果时重新检查当前请求的全部权限
                    CheckService.CheckAllResult checkResult = CheckService.simpleCheckAll(PermissionCheckActivity.this, mCurPermissionRequest.getPermissions());
                    mCurPermissionRequest.getPermissionListener().onPermissionChecked(checkResult.grantedRes, checkResult.deniedRes);
                }

                // Clearing the flag first lets startNextCheck's guard pass and poll the next
                // request.
                mIsChecking = false;
                //进行下一轮的检定
                if (!isFinishing()) {
                    startNextCheck();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding also clears CheckControl's checking flag, so requests still queued wait for a
        // later launch.
        CheckControl.get().detachView();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void onAskForPermission(PermissionRequest request) {
        mCurPermissionRequest = request;
    }

    @Override
    public FragmentManager getCurFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public PermissionRequest getCurRequest() {
        return mCurPermissionRequest;
    }

    @Override
    public FragmentActivity getActivityContext() {
        return this;
    }


}
