// Stand-in for the mtop network SDK's file upload, which no registry serves: what FileUploadMgr tells of
// a task, on the main thread.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {

    void onStart();

    void onProgress(int percentage);

    void onFinish(UploadFileInfo fileInfo, String urlLocation);

    void onFinish(String urlLocation);

    void onError(String errType, String errCode, String errMsg);

    void onError(String errCode, String errMsg);
}
