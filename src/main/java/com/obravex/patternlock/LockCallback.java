package com.obravex.patternlock;

import android.app.Activity;

/**
 * 手势密码操作的结果回调
 * actionType: 1 = set, 2 = identify, 3 = change
 */
public interface LockCallback {
    /**
     * 操作成功，activity为当前的手势密码页，可能为null
     */
    void onSuccess(int actionType, Activity activity);

    /**
     * 操作失败（错误次数过多或忘记密码），已保存的手势密码已被清除
     */
    void onFailed(int actionType);

    /**
     * 操作被取消
     */
    void onCancel();
}
