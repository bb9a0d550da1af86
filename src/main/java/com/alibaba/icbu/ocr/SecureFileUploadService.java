package com.alibaba.icbu.ocr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.ocr.sdk.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads an image to the gateway's file server (POST <ocean.baseUrl>/openapi/file/upload?name=..,
 * the image's bytes as body) on a thread of its own. The callback gets the share sent so far in
 * percent after each chunk, then the id that the server answers ({"fileId": ".."}), or the
 * server's error message or the I/O error. Plain Java, so the demo runs it outside Android too.
 */
public class SecureFileUploadService implements FileUploadService {
    static final String UPLOAD_PATH = "/openapi/file/upload";

    private static final int CHUNK = 8192;
    private static final int TIMEOUT = 30000;

    @Override
    public void doUploadImage(final String filename, final InputStream image, final UploadCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                upload(filename, image, callback);
            }
        }, "ocr-upload");
        thread.start();
    }

    private void upload(String filename, InputStream image, UploadCallback callback) {
        String answer;
        try {
            byte[] data = readAll(image);
            if (data.length == 0) {
                callback.onUploadFail("empty image");
                return;
            }
            String url = HttpUtil.gatewayUrl(UPLOAD_PATH) + "?name=" + URLEncoder.encode(filename, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                for (int offset = 0; offset < data.length; offset += CHUNK) {
                    int length = Math.min(CHUNK, data.length - offset);
                    out.write(data, offset, length);
                    callback.onProgressUpdate((offset + length) * 100.0 / data.length);
                }
                out.close();
                answer = HttpUtil.readBody(connection);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            callback.onUploadFail(e.toString());
            return;
        }
        JSONObject json = null;
        try {
            json = JSON.parseObject(answer);
        } catch (RuntimeException e) {
            // not JSON: reported below
        }
        if (json == null) {
            callback.onUploadFail("unreadable answer: " + answer);
        } else if (json.getString("fileId") != null && json.getString("fileId").length() > 0) {
            callback.onUploadSuccess(json.getString("fileId"));
        } else {
            String message = json.getString("error_message");
            callback.onUploadFail(message != null ? message : answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
