package com.alibaba.intl.android.picture.cdn;

public enum SchemaEnum {
    HTTP("http://"),
    HTTPS("https://");

    private final String formatHead;

    SchemaEnum(String formatHead) {
        this.formatHead = formatHead;
    }

    /**
     * The scheme with its separator, put before the domain.
     */
    public String getFormatHead() {
        return formatHead;
    }
}
