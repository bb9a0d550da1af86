package com.ali.crm.base.util;

import com.ali.crm.base.SecretInfoGetter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 文件服务的上传和下载. 地址和规则id取自 SecretInfoGetter(FILE_UPLOAD_URL, FILE_RULEID, FILE_DOWNLOAD_URL)
 */
public class FileUploadDownloadUtil {

    /**
     * 上传文件(multipart: ruleId, fileName, file), 服务端返回 {"content": {"storageValue": 文件id}}
     */
    public static void uploadFile(String fileName, File file, final StringCallback callback) {
        String url = SecretInfoGetter.get(SecretInfoGetter.FILE_UPLOAD_URL);
        if (url == null || HttpUrl.parse(url) == null) {
            failLater(callback, url);
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ruleId", nullToEmpty(SecretInfoGetter.get(SecretInfoGetter.FILE_RULEID)))
                .addFormDataPart("fileName", fileName)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpUtils.getInstance().execute(request, callback);
    }

    /**
     * 下载文件, 保存到 callback 指定的目录和文件名
     */
    public static void downloadFile(String url, FileCallBack callback) {
        if (url == null || HttpUrl.parse(url) == null) {
            failLater(callback, url);
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        OkHttpUtils.getInstance().execute(request, callback);
    }

    /**
     * 地址没有配置或不合法时, 和网络失败一样在主线程回调 onError
     */
    private static void failLater(final Callback<?> callback, final String url) {
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, new IllegalArgumentException("bad file service url: " + url));
            }
        });
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
