package com.alibaba.intl.android.picture.connection.pre;

import java.net.MalformedURLException;

/**
 * 为一个图片地址创建下载连接
 */
public interface IImageDownLoaderWorkBuilder {

    IImageDownLoadWorker build(String url) throws MalformedURLException;
}
