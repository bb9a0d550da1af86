package com.alibaba.icbu.iwb.strengthen.app.weex.image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

/**
 * 文件上传：把本地文件作为请求体 POST 到页面给出的服务地址，返回服务端的应答文本。
 * 图片（jpg、jpeg、png）按 {@link IImageFileRule} 检查，其它文件按 {@link IDocumentFileRule}。
 * 在调用线程上同步执行。
 */
public class FS2FileUploadAsync {

    public interface UploadListener {
        /**
         * @param percentage 0 到 100
         */
        void onProgress(float percentage);
    }

    private static final int CHUNK = 8192;

    private final String mServerUrl;
    private final UploadListener mListener;

    public FS2FileUploadAsync(String serverUrl, UploadListener listener) {
        mServerUrl = serverUrl;
        mListener = listener;
    }

    /**
     * @return the body of the server's answer
     * @throws IOException when the file is missing, breaks its rule (type or size), or the upload
     *                     fails or the server answers other than 2xx
     */
    public String startUpload(String path) throws IOException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new IOException("no file: " + path);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        boolean image = Arrays.asList(IImageFileRule.extensions).contains(extension);
        String[] allowed = image ? IImageFileRule.extensions : IDocumentFileRule.extensions;
        long maxSize = image ? IImageFileRule.maxSize : IDocumentFileRule.maxSize;
        if (!Arrays.asList(allowed).contains(extension)) {
            throw new IOException("file type not allowed: " + name);
        }
        if (file.length() > maxSize) {
            throw new IOException("file larger than " + maxSize + " bytes: " + name);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
        InputStream in = null;
        try {
            String contentType = URLConnection.guessContentTypeFromName(name);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", contentType == null ? "application/octet-stream" : contentType);
            connection.setRequestProperty("x-file-name", name);
            connection.setRequestProperty("x-file-rule", image ? IImageFileRule.ruleId : IDocumentFileRule.ruleId);
            long total = file.length();
            long sent = 0;
            in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[CHUNK];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                if (mListener != null) {
                    mListener.onProgress(total == 0 ? 100f : sent * 100f / total);
                }
            }
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("upload failed with http code " + code);
            }
            InputStream answer = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((len = answer.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            answer.close();
            return body.toString("UTF-8");
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }
}
