package com.alibaba.icbu.android.ocean;

/**
 * 请求返回接口
 *
 */
public interface OceanListener {
    /**
     * 请求返回
     *
     * @param oceanResponse OceanResponse 返回结果信息
     */
    void onRequestFinished(OceanResponse oceanResponse);

    /**
     * 请求错误或异常时返回
     *
     * @param oceanResponse OceanResponse 返回结果信息
     */
    void onRequestError(OceanResponse oceanResponse);
}
