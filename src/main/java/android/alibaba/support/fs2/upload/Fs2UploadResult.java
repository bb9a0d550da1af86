package android.alibaba.support.fs2.upload;

/**
 * 文件服务器上传结果
 */
public class Fs2UploadResult {

    /**
     * 上传后文件的地址
     */
    private String fs_url;

    /**
     * 上传的文件名，由上传方填入
     */
    private String fileName;

    public String getFs_url() {
        return fs_url;
    }

    public void setFs_url(String fs_url) {
        this.fs_url = fs_url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
