/*
 * Holds the maximum title and text lengths as shared constants.
 */
package com.umeng.commm.ui.utils;

public class UmengConstantConfig
{
    /** 最大标题长度 */
    public static final int maxTitleLen = 100;
    /** 最大文本长度 */
    public static final int maxTextLen = 10000;
}
