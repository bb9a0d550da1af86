// Stand-in for the mtop network SDK's file upload, which no registry serves: the file to send and the
// business it belongs to.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {

    private String filePath;
    private String bizCode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
