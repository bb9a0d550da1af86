/*
 * Lists the three kinds of update action a caller can choose between.
 */
package com.ali.crm.common.update;

public enum UpdateActionType {
    /**
     * 执行完整安装流程
     */
    ACTION_DOWNLOAD_INSTALL,

    /**
     * 静默升级
     */
    ACTION_DOWNLOAD_SILENT,

    ACTION_INSTALL
}
