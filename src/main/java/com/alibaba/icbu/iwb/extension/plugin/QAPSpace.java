package com.alibaba.icbu.iwb.extension.plugin;

/**
 * 插件空间：插件、页面和离线包按空间隔离（如每个登录账号一个空间）
 */
public class QAPSpace {

    /**
     * 未指定空间的插件所在的空间
     */
    public static final QAPSpace DEFAULT = new QAPSpace("default");

    private final String mSpaceId;

    public QAPSpace(String spaceId) {
        mSpaceId = spaceId;
    }

    public String getSpaceId() {
        return mSpaceId;
    }
}
