/*
 * Uploads one Resource to a fixed file-server endpoint as a multipart/form-data POST and turns the
 * JSON reply into an Fs2UploadResult. Each upload first runs init(), which picks a rule id and
 * content type from the file extension and size, then opens a chunked connection, writes the scene
 * and name text parts, streams the file bytes, closes the body and reads the response. The
 * blocking doUpload returns the result or null, while the callback variants report start,
 * progress, success and failure to a FileCallback on the calling thread. A volatile cancel flag,
 * checked between 1024-byte chunks, stops either loop early.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.AppApiConfig.FileServer2Constants;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.UploadHandler;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * upload file to file server 2.0
 *
 */
public class Fs2UploadHandler implements UploadHandler<Fs2UploadResult> {
    private static final String _OPEN_FILE_SERVER_2 = "https://upload.example/mupload";
    /**
     * Generated once when the class loads, so every instance and request shares it; the same value
     * must appear in the Content-Type header and in each delimiter written to the body.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MULTIPART_FROM_DATA = "multipart/form-data";
    private static final String CHARSET = "UTF-8";

    private FileTask task;
    private File file;
    private String ruleId = "";
    private String contentType = "";
    /**
     * Volatile so a cancel() from another thread is seen by the upload loop; nothing sets it back
     * to false.
     */
    private volatile boolean cancel = false;
    @SuppressWarnings("unused")
    private int mFileType;

    public Fs2UploadHandler(FileTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void cancel() {
        this.cancel = true;
    }

    /**
     * The URL first goes through UrlUtil.toServerUrl. Chunked streaming in 1024-byte chunks lets
     * the body be sent without knowing its total length up front, and reads time out after 60000
     * ms.
     */
    protected HttpURLConnection openConnection(String url) throws IOException {
        URL uri = new URL(com.alibaba.intl.android.network.util.UrlUtil.toServerUrl(url));
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setReadTimeout(60000);
        conn.setDoInput(true);// 允许输入流
        conn.setDoOutput(true);// 允许输出流
        conn.setUseCaches(false);// 不允许使用缓存
        conn.setRequestMethod("POST");// 请求方式
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
        conn.setChunkedStreamingMode(1024);
        return conn;
    }

    private void init(Resource resource) throws IOException {
        init(resource,0);
    }

    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            // Examples: "photo.jpg" gives "jpg"; "README" and "a." have no usable dot and are
            // returned whole, as are null and empty input.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Limits are exclusive: a media file must be under 20971520 bytes (20 MiB) and an image under
     * 1048576 bytes (1 MiB), so an image of exactly 1048576 bytes is rejected. Extensions are
     * compared with equals, so their case must match the lists.
     */
    private void init(Resource resource, int secureLevel) throws IOException {
        long fileSize = resource.getResourceLength();
        String fileType = getExtensionName(resource.getResourceName());
        if (fileType == null) {
            throw new IOException("The file format invalid");
        }
        String[] extensions = FileServer2Constants.IMediaFileRule.extensions;
        for (String mediaFileType : extensions) {
            if (mediaFileType.equals(fileType)) {
                if (fileSize >= 20971520L) {
                    throw new IOException("The file size is over maximum limit.");
                }
                ruleId = "rfqMediaRule";
                contentType = "default";
                mFileType = 2;
                break;
            }
        }
        // The image list is checked only when the media loop left ruleId empty.
        if (TextUtils.isEmpty(ruleId)) {
            String[] imageExtensions = FileServer2Constants.IImageFileRule.extensions;
            for (String imageFileType : imageExtensions) {
                if (imageFileType.equals(fileType)) {
                    if (fileSize >= 1048576L) {
                        throw new IOException("The file size is over maximum limit.");
                    }
                    // secureLevel 1 selects the security image rule; any other value, including
                    // the 0 used by the two-argument overloads, selects the normal image rule.
                    if(secureLevel == 1){
                        ruleId = "onetouchSecurityImageUploadRule";
                    }else {
                        ruleId = "rfqMediaImageRule"; //普通图片
                    }
                    contentType = "image";
                    mFileType = 1;
                    break;
                }
            }
        }
        // An extension found in neither list leaves ruleId empty and is rejected before any
        // connection is opened.
        if (TextUtils.isEmpty(ruleId)) {
            throw new IOException("The file format invalid");
        }
    }

    /**
     * Writes the scene part carrying ruleId, the name part carrying the resource name, and only
     * the header of the file part ending in a blank line; the caller must write the raw file bytes
     * next and then call writeParmsEnd.
     */
    private void writeParmsStart(Resource resource, OutputStream outStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // 请求体
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        //上传ruleId
        sb.append("Content-Disposition: form-data; name=\"scene\"").append(LINEND);
        sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND);
        sb.append("Content-Transfer-Encoding: 8bit").append(LINEND);
        sb.append(LINEND);
        sb.append(ruleId);
        sb.append(LINEND);

        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        //name = 文件名
        sb.append("Content-Disposition: form-data; name=\"name\"").append(LINEND);
        sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND);
        sb.append("Content-Transfer-Encoding: 8bit").append(LINEND);
        sb.append(LINEND);
        sb.append(resource.getResourceName());
        sb.append(LINEND);
        outStream.write(sb.toString().getBytes());

        // 文件部分的头，文件内容由调用方写入
        sb.setLength(0);
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(resource.getResourceName()).append("\"").append(LINEND);
        sb.append("Content-Type: " + contentType + "; charset=").append(CHARSET).append(LINEND);
        sb.append(LINEND);

        outStream.write(sb.toString().getBytes());
    }

    protected void writeParmsEnd(OutputStream outStream) throws IOException {
        // The CRLF ends the file content, then the closing delimiter "--" + BOUNDARY + "--" ends
        // the multipart body.
        outStream.write(LINEND.getBytes());

        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
        outStream.write(end_data);
        outStream.flush();
    }

    protected Pair<String, String> parseResponse(HttpURLConnection conn) throws IOException {
        // getResponseCode completes the request and waits for the reply, so the whole body must be
        // written before this call.
        int responseCode = conn.getResponseCode();
        StringBuilder body = new StringBuilder();
        StringBuilder errorString = new StringBuilder();
        body.setLength(0);
        // Only one side of the pair is filled: a 200 reply's body goes first, any other code's
        // error stream text goes second; each line gains a trailing '\n', and a missing error
        // stream leaves both empty.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // 读取服务器返回结果
            InputStream in = null;
            BufferedReader reader = null;
            try {
                in = new BufferedInputStream(conn.getInputStream());
                reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 8192);
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            } finally {
                IOUtils.closeStream(in, reader);
            }
        } else {
            InputStream errorStream = conn.getErrorStream();
            if (errorStream != null) {
                InputStream in = null;
                BufferedReader reader = null;
                try {
                    in = new BufferedInputStream(errorStream);
                    reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        errorString.append(line).append('\n');
                    }
                } finally {
                    IOUtils.closeStream(in, reader);
                }
            }
        }
        return new Pair<>(body.toString(), errorString.toString());
    }

    @Override
    public Fs2UploadResult doUpload(Resource resource) throws IOException {

        // Validating before connecting means an unknown extension or oversized file fails with
        // IOException and no network traffic.
        this.init(resource);
        HttpURLConnection conn = null;

        InputStream is = null;
        BufferedOutputStream outStream = null;

        String responseStr;
        try {
            conn = this.openConnection(_OPEN_FILE_SERVER_2);
            outStream = new BufferedOutputStream(conn.getOutputStream());
            this.writeParmsStart(resource, outStream);
            is = resource.getResourceStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                // Cancelling returns null mid-upload; the finally block still closes the streams
                // and disconnects.
                if (this.cancel) {
                    return null;
                }
                outStream.write(buffer, 0, len);
            }

            this.writeParmsEnd(outStream);
            Pair<String, String> pair = this.parseResponse(conn);
            responseStr = pair.first;
            String not200ResponseStr = pair.second;
        } finally {
            IOUtils.closeStream(is, outStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        Fs2UploadResult result = null;
        // A non-200 reply leaves responseStr empty, so the method returns null instead of
        // throwing; unparsable JSON throws IOException.
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                result = JsonMapper.json2pojo(responseStr, Fs2UploadResult.class);
                return result;
            } catch (Exception e) {
                throw new IOException("convert response to object error");
            }
        }
        return result;
    }

    @Override
    public void doUpload(Resource resource, int secureLevel, FileCallback<File, Fs2UploadResult> callback) {
        try {
            if (callback != null) {
                // onStart is sent before validation, so a rejected file produces onStart followed
                // by onFailure.
                callback.onStart(this.task, this.file);
            }
            this.init(resource, secureLevel);
            HttpURLConnection conn = null;

            InputStream is = null;
            BufferedOutputStream outStream = null;

            String responseStr;
            String not200ResponseStr;
            try {
                conn = this.openConnection(_OPEN_FILE_SERVER_2);
                outStream = new BufferedOutputStream(conn.getOutputStream());
                this.writeParmsStart(resource, outStream);
                is = resource.getResourceStream();
                long total = resource.getResourceLength();
                long current = 0;
                int len;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    if (this.cancel) {
                        // On cancel the method returns without calling onSuccess or onFailure.
                        return;
                    }
                    outStream.write(buffer, 0, len);
                    // current is cumulative: for total 2500 with full reads, updates report 1024,
                    // 2048 and then 2500.
                    current += len;
                    if (callback != null) {
                        callback.onUpdate(this.task, this.file, total, current);
                    }
                }

                this.writeParmsEnd(outStream);
                Pair<String, String> pair = this.parseResponse(conn);
                responseStr = pair.first;
                not200ResponseStr = pair.second;
            } finally {
                IOUtils.closeStream(is, outStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            Fs2UploadResult result = null;
            // An empty responseStr covers both a non-200 reply and an empty 200 body; either way
            // onFailure receives the error stream text.
            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    result = JsonMapper.json2pojo(responseStr, Fs2UploadResult.class);
                    result.setFileName(resource.getResourceName());
                } catch (Exception e) {
                    // This IOException is caught by the outer catch and reported through
                    // onFailure, as are failures from init, connecting or streaming.
                    throw new IOException("convert response to object error");
                }
                if (callback != null) {
                    callback.onSuccess(this.task, this.file, result);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(this.task, this.file, new Exception("response is empty or response code not 200  response :" + not200ResponseStr));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(this.task, this.file, e);
            }
        }
    }

    @Override
    public void doUpload(Resource resource, FileCallback<File, Fs2UploadResult> callback) {
        // Secure level 0 selects the normal image rule in init.
        this.doUpload(resource,0,callback);
    }
}
