package com.alibaba.icbu.android.ocean;

import android.content.Context;

/**
 * 显示从外部传递的相关信息到组件层
 *
 */
public interface RequestExtraProvider {
    /**
     * 获取设备ID
     *
     * @param context Context 情景信息
     * @return String 返回设备ID
     */
    String getDeviceId(Context context);

    /**
     * 获取语言
     *
     * @param context Context 情景信息
     * @return String 返回语言
     */
    String getLanguage(Context context);

    /**
     * 获取渠道信息
     *
     * @param context Context 情景信息
     * @return String 返回渠道信息
     */
    String getChannel(Context context);

    /**
     * 获取AccessToken信息
     *
     * @param context Context 情景信息
     * @return String 返回AccessToken信息
     */
    String getAccessToken(Context context);

    /**
     * 获取AccessToken信息
     *
     * @param context     Context 情景信息
     * @param accountName 期望获取对应用户的AccessToken
     * @return String 返回AccessToken信息
     */
    String getAccessToken(Context context, String accountName);

}
