/*
 * Receives upload progress updates, and either an upload id on success or an error message on
 * failure.
 */
package com.alibaba.icbu.ocr;

public interface UploadCallback {
    void onProgressUpdate(double progress);
    void onUploadSuccess(String uploadId);
    void onUploadFail(String errorMsg);
}
