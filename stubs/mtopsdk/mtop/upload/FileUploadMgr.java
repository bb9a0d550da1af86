// Stand-in for the mtop network SDK's file upload, which no registry serves: sends the file as the body of
// POST <mtop.baseUrl>/mtop-upload/<bizCode>?name=<file name> on a worker thread; the server answers
// {"url": "<where the file now is>"}. The listener hears onStart, onProgress, then onFinish(info, url) or
// onError(type, code, message), with type FILE, NETWORK or SERVER, on the main thread.
package mtopsdk.mtop.upload;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {

    private static final String TAG = "FileUploadMgr";
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private FileUploadMgr() {
    }

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    /** Queues the upload. The scheme is that of the base URL setting, whatever useHttps asks. */
    public void addTask(final UploadFileInfo fileInfo, final FileUploadBaseListener listener, boolean useHttps) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                upload(fileInfo, listener);
            }
        });
    }

    private void upload(final UploadFileInfo fileInfo, final FileUploadBaseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        File file = fileInfo.getFilePath() == null ? null : new File(fileInfo.getFilePath());
        if (file == null || !file.isFile()) {
            fail(listener, "FILE", "FILE_NOT_FOUND", String.valueOf(fileInfo.getFilePath()));
            return;
        }
        String base = System.getProperty(Mtop.BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            fail(listener, "NETWORK", "NO_BASE_URL", Mtop.BASE_URL_PROPERTY + " is not set");
            return;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = null;
        try {
            String biz = fileInfo.getBizCode() == null ? "" : fileInfo.getBizCode();
            URL url = new URL(base + "/mtop-upload/" + URLEncoder.encode(biz, "UTF-8")
                    + "?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long length = file.length();
            connection.setFixedLengthStreamingMode(length);
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int lastPercent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final int percent = length == 0 ? 100 : (int) (sent * 100 / length);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            String answer = readAll(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (code != 200) {
                fail(listener, "SERVER", String.valueOf(code), answer);
                return;
            }
            final String location;
            try {
                location = new JSONObject(answer).optString("url", null);
            } catch (JSONException e) {
                fail(listener, "SERVER", "BAD_ANSWER", answer);
                return;
            }
            if (location == null) {
                fail(listener, "SERVER", "NO_URL", answer);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(fileInfo, location);
                }
            });
        } catch (IOException e) {
            TBSdkLog.e(TAG, "upload of " + file + " failed", e);
            fail(listener, "NETWORK", "IO_ERROR", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final FileUploadBaseListener listener, final String type, final String code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(type, code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
