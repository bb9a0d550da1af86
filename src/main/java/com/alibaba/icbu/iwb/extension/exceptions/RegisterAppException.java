/*
 * A checked exception carrying an integer type code from the TYPE_ constants, together with an
 * optional message and cause. When no message, or an empty one, was given, getMessage picks a
 * fixed English text by type. The code can be changed later with setType, and the text follows the
 * current value.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

import android.text.TextUtils;

public class RegisterAppException extends Exception {

    /**
     * 未知错误
     */
    public static final int TYPE_UNKNOWN = 1;
    /**
     * 非法的参数
     */
    public static final int TYPE_ILLEGAL_ARGS = 2;
    /**
     * 部署失败
     */
    public static final int TYPE_DEPLOY_FAILED = 3;
    /**
     * Manifest.xml 中没有 pages 节点
     */
    public static final int TYPE_NO_PAGES = 4;
    /**
     * 解压包失败了
     */
    public static final int TYPE_UNZIP_PACKAGE_FAILED = 5;
    /**
     * 注册插件信息失败
     */
    public static final int TYPE_REGISTER_PLUGIN_FAILED = 6;

    private int type;

    public RegisterAppException(int type) {
        this.type = type;
    }

    public RegisterAppException(int type, String detailMessage) {
        super(detailMessage);
        this.type = type;
    }

    public RegisterAppException(int type, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // The fallback text is chosen only when no usable message was supplied. TYPE_UNKNOWN has
        // no case of its own and shares the default text with any unlisted code. For example, type
        // 4 with a null message yields the text about the missing pages node.
        if (TextUtils.isEmpty(msg)) {
            switch (type) {
                case RegisterAppException.TYPE_ILLEGAL_ARGS:
                    msg = "Illegal arguments ,please check your parameters!";
                    break;
                case RegisterAppException.TYPE_DEPLOY_FAILED:
                    msg = "Deploy package failed !";
                    break;
                case RegisterAppException.TYPE_NO_PAGES:
                    msg = "Not found 'pages' node in package's Manifest.xml !";
                    break;
                case RegisterAppException.TYPE_UNZIP_PACKAGE_FAILED:
                    msg = "Unzip plugin package failed !";
                    break;
                case RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED:
                    msg = "Register plugin failed !";
                    break;
                default:
                    msg = "Unknown exception occurred!";
                    break;
            }
        }
        return msg;
    }
}
