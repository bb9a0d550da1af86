/*
 * Holds the same constant layout as the document rule, but with a smaller size limit and only
 * three image extensions.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex.image;

public interface IImageFileRule {
    public static final String ruleId = "rfqMediaImageRule";
    /**
     * 1024 * 1024 evaluates to 1,048,576.
     */
    public static final long maxSize = 1024 * 1024L;       //1M
    public static final String contentType = "image";
    public static final String[] extensions = new String[]{   // 允许的类型
            "jpg",
            "jpeg",
            "png",
    };
}
