/*
 * Groups constants for a document file rule: a rule id, a size limit, a content type and the list
 * of allowed file extensions, all implicitly static and final.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex.image;

public interface IDocumentFileRule {
    public static final String ruleId = "rfqFileRule";
    /**
     * 5 * 1024 * 1024 evaluates to 5,242,880, and the L suffix makes the product a long.
     */
    public static final long maxSize = 5 * 1024 * 1024L;       //5M
    public static final String contentType = "default";
    public static final String[] extensions = new String[]{   // 允许的类型
            "jpg",
            "pdf",
            "doc",
            "xls",
            "png",
            "docx",
            "bmp",
            "zip",
            "gif",
            "xlsx",
            "tif",
            "rar",
            "txt",
            "html",
            "jpeg",
    };
}
