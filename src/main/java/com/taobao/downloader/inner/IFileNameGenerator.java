package com.taobao.downloader.inner;

/**
 * 根据 url 生成文件名
 */
public interface IFileNameGenerator {

    String generate(String url);
}
