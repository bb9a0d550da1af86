// Stand-in for the one-touch file service SDK, which no registry serves: uploads the file for real
// over HTTP, as POST <django.baseUrl>/files/django/<random>_<file name> with the file as the body,
// and reads the file's id from the answer {"url": ".."}. The base URL is the system property
// django.baseUrl; without it the upload fails. start() uploads and calls back on the calling
// thread; asyncStart uploads on another thread and calls back on the thread that started it
// (which needs a Looper).
package com.alibaba.support.onetouch.django;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.intl.android.network.task.callback.FileCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DjangoUploadTaskImpl implements DjangoUploadTask {
    public static final String BASE_URL_PROPERTY = "django.baseUrl";
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private File file;
    private FileCallback<File, DjangoUploadResult> callback;
    private Handler handler;
    private volatile boolean running;
    private volatile boolean canceled;

    @Override
    public void setUploadFile(File file) {
        this.file = file;
    }

    @Override
    public void setCallback(FileCallback<File, DjangoUploadResult> callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        handler = null;
        run();
    }

    @Override
    public void asyncStart() {
        asyncStart(DEFAULT_EXECUTOR);
    }

    @Override
    public void asyncStart(Executor executor) {
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        executor.execute(this);
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (running) {
            return;
        }
        running = true;
        canceled = false;
        try {
            onStart();
            DjangoUploadResult result = upload();
            onSuccess(result);
        } catch (Throwable t) {
            onFailure(t);
        } finally {
            running = false;
        }
    }

    private DjangoUploadResult upload() throws IOException {
        if (file == null || !file.isFile()) {
            throw new IllegalStateException("please set upload file before start");
        }
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            throw new IOException("no file service: system property " + BASE_URL_PROPERTY + " is not set");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + file.getName();
        URL url = new URL(base.replaceAll("/+$", "") + "/files/django/" + URLEncoder.encode(name, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            long total = file.length();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long completed = 0;
                int len;
                while ((len = in.read(buffer)) > 0) {
                    if (canceled) {
                        throw new IOException("upload canceled");
                    }
                    out.write(buffer, 0, len);
                    completed += len;
                    onUpdate(total, completed);
                }
            } finally {
                in.close();
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream answer = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = answer == null ? "" : read(answer);
            if (status != 200) {
                throw new IOException("file service answered " + status + ": " + body);
            }
            try {
                String id = new JSONObject(body).optString("url", null);
                if (id == null || id.length() == 0) {
                    throw new IOException("file service gave no id: " + body);
                }
                return new DjangoUploadResult(id);
            } catch (org.json.JSONException e) {
                throw new IOException("file service answer is not JSON: " + body);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void deliver(Runnable runnable) {
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void onStart() {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart(DjangoUploadTaskImpl.this, file);
            }
        });
    }

    private void onUpdate(final long total, final long completed) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onUpdate(DjangoUploadTaskImpl.this, file, total, completed);
            }
        });
    }

    private void onSuccess(final DjangoUploadResult result) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(DjangoUploadTaskImpl.this, file, result);
            }
        });
    }

    private void onFailure(final Throwable t) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(DjangoUploadTaskImpl.this, file, t);
            }
        });
    }
}
