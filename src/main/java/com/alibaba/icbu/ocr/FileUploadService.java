/*
 * Contract for uploading an image stream under a file name and reporting progress and outcome
 * through an UploadCallback.
 */
package com.alibaba.icbu.ocr;

import java.io.InputStream;

public interface FileUploadService {
    /**
     * 上传图片并回调信息
     */
    void doUploadImage(String filename, InputStream image, UploadCallback callback);
}
