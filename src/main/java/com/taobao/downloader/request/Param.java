package com.taobao.downloader.request;

/**
 * 网络受限时回调给业务的参数
 */
@Deprecated
public class Param {
}
