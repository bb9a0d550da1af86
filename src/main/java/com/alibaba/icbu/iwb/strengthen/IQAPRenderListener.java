package com.alibaba.icbu.iwb.strengthen;

import android.view.View;

/**
 * Callbacks for one render; each reports the uri that was opened, and errors arrive as codes such
 * as ERR_RENDER_FAIL.
 */
public interface IQAPRenderListener {

    /**
     * 返回错误时DISABLE_PROCESS
     */
    int DISABLE_PROCESS = -11;

    /**
     * 错误码， 返回错误的原因
     */
    String ERR_RENDER_FAIL = "ERR_RENDER_FAIL";

    /**
     * weexView 创建完成时回调
     *
     * @param nativeView 返回创建完成的 Weex 的 view
     * @param uri        当前打开的uri
     */
    void onViewCreated(View nativeView, String uri);

    /**
     * weexRender完成时回调方法
     *
     * @param uri 当前打开的uri
     */
    void onViewRefreshed(String uri);

    /**
     * 返回失败时回调
     *
     * @param errCode errCode 错误码
     * @param uri     当前打开的uri
     */
    void onError(String errCode, String uri);

    /**
     * weexRender进度变化时回调的方法
     *
     * @param progress 当前的加载进度
     */
    void onProgress(int progress);
}
