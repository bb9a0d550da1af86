package com.alibaba.intl.android.picture.cdn;

/**
 * 文件服务器的域名组：F 为内容（文件）域名，G 为图片域名
 */
public enum DomainGroupEnum {
    F,
    G
}
