package com.ali.crm.base.weex.iwbloader.module;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 文件上传：把本地文件作为 multipart/form-data 的 "file" 部分 POST 到页面给出的服务地址，
 * 带上页面给出的请求头，返回服务端的应答文本。在调用线程上同步执行。
 */
public class CrmFileUploadAsync {

    public interface UploadListener {
        /**
         * @param percentage 0 到 100
         */
        void onProgress(float percentage);
    }

    /** 网络出错或服务端应答不是 200 */
    public static final String NET_ERROR = "NET_ERROR";

    private static final int CHUNK = 8192;

    private final String mServerUrl;
    private final UploadListener mListener;

    public CrmFileUploadAsync(String serverUrl, UploadListener listener) {
        mServerUrl = serverUrl;
        mListener = listener;
    }

    /**
     * @return 服务端的应答；网络出错或应答不是 200 时为 NET_ERROR；没有可上传的文件时为 null
     */
    public String startUpload(String filePath, Map<String, String> headers) {
        final File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        final MediaType mediaType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[CHUNK];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, len);
                        sent += len;
                        if (mListener != null) {
                            mListener.onProgress(total == 0 ? 100f : sent * 100f / total);
                        }
                    }
                } finally {
                    in.close();
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        Request.Builder builder = new Request.Builder().url(mServerUrl).post(body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey().trim(), header.getValue().trim());
            }
        }
        Response response = null;
        try {
            response = new OkHttpClient().newCall(builder.build()).execute();
            if (response.code() != 200) {
                return NET_ERROR;
            }
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return NET_ERROR;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
