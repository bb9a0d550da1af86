package android.alibaba.support.base.listener;

/**
 * 运行时权限申请的结果
 */
public interface OnPermissionResultListener {

    /**
     * 全部允许
     */
    void onSucceed(String[] permissions);

    /**
     * 有被拒绝的权限，还可以再次申请
     */
    void onFailed(String[] permissions);

    /**
     * 被拒绝的权限都选了不再询问
     */
    void onNotAskAgain(String[] permissions);
}
