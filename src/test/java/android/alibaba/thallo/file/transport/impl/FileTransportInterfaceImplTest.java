package android.alibaba.thallo.file.transport.impl;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.support.onetouch.django.DjangoUploadResult;
import com.alibaba.support.onetouch.django.DjangoUploadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileTransportInterfaceImplTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;

    /** What a task told its callback, in order: "start", "update total completed", "success", "failure message". */
    static class Recorder<P, R> implements FileCallback<P, R> {
        final List<String> events = new ArrayList<>();
        R result;
        Throwable failure;

        @Override
        public void onStart(FileTask task, P param) {
            events.add("start");
        }

        @Override
        public void onUpdate(FileTask task, P param, long total, long completed) {
            events.add("update " + total + " " + completed);
        }

        @Override
        public void onSuccess(FileTask task, P param, R result) {
            this.result = result;
            events.add("success");
        }

        @Override
        public void onFailure(FileTask task, P param, Throwable throwable) {
            failure = throwable;
            events.add("failure");
        }

        boolean done() {
            return result != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = ReplacementServer.start(0, null);
        SupportTestSupport.startAsTheApp();
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        System.setProperty("django.baseUrl", mServer.getBaseUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("django.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    @Test
    public void uploadsToBothFileServicesAndDownloadsTheFileBack() throws Exception {
        byte[] bytes = bytes(3000);
        File picture = file("site.png", bytes);
        FileTransportInterface transport = FileTransportInterface.getInstance();
        assertTrue(transport instanceof FileTransportInterfaceImpl);

        final Recorder<File, Fs2UploadResult> upload = new Recorder<>();
        Fs2UploadTask uploadTask = transport.createFs2UploadTask();
        uploadTask.setUploadFile(picture);
        uploadTask.setCallback(upload);
        uploadTask.asyncStart();
        SupportJobsEnv.waitFor(upload::done);
        assertEquals(Arrays.asList("start", "update 3000 1024", "update 3000 2048", "update 3000 3000", "success"),
                upload.events);
        String url = upload.result.getFs_url();
        assertTrue(url, url.startsWith(mServer.getBaseUrl() + "/files/fs2/") && url.endsWith(".png"));

        final Recorder<String, File> download = new Recorder<>();
        Fs2DownloadTask downloadTask = transport.createFs2DownloadTask();
        downloadTask.setDownloadUrl(url);
        downloadTask.setCallback(download);
        downloadTask.asyncStart();
        SupportJobsEnv.waitFor(download::done);
        assertEquals("start", download.events.get(0));
        assertEquals("update 3000 3000", download.events.get(download.events.size() - 2));
        assertArrayEquals(bytes, Files.readAllBytes(download.result.toPath()));

        Recorder<File, DjangoUploadResult> django = new Recorder<>();
        DjangoUploadTask djangoTask = transport.createDjangoUploadTask();
        djangoTask.setUploadFile(picture);
        djangoTask.setCallback(django);
        djangoTask.start();
        assertNotNull(String.valueOf(django.failure), django.result);
        assertArrayEquals(bytes, get(mServer.getBaseUrl() + django.result.getDjangoId()));
    }

    /** The FS2 uploads that the server was sent (the app's start sends other calls to it too). */
    private List<ReplacementServer.Request> uploads() {
        List<ReplacementServer.Request> uploads = new ArrayList<>();
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.endsWith("/mupload")) {
                uploads.add(request);
            }
        }
        return uploads;
    }

    @Test
    public void theUploadRuleFollowsTheFileTypeSizeAndSecureLevel() throws Exception {
        // an image goes by the image rule, the secure image rule at secure level 1, a video by the media rule
        assertNotNull(fs2Upload(file("a.jpg", bytes(10)), 0).result);
        assertNotNull(fs2Upload(file("b.png", bytes(10)), 1).result);
        assertNotNull(fs2Upload(file("c.mp4", bytes(2 * 1024 * 1024)), 0).result);
        List<String> scenes = new ArrayList<>();
        for (ReplacementServer.Request request : uploads()) {
            String body = new String(request.body, "ISO-8859-1");
            int at = body.indexOf("name=\"scene\"");
            scenes.add(body.substring(body.indexOf("\r\n\r\n", at) + 4, body.indexOf("\r\n", body.indexOf("\r\n\r\n", at) + 4)));
        }
        assertEquals(Arrays.asList("rfqMediaImageRule", "onetouchSecurityImageUploadRule", "rfqMediaRule"), scenes);

        // an image of 1 MB or a file of another type is refused before anything is sent
        Recorder<File, Fs2UploadResult> tooLarge = fs2Upload(file("d.gif", bytes(1024 * 1024)), 0);
        assertEquals(Arrays.asList("start", "failure"), tooLarge.events);
        assertEquals("The file size is over maximum limit.", tooLarge.failure.getMessage());
        assertEquals("The file format invalid", fs2Upload(file("e.pdf", bytes(10)), 0).failure.getMessage());
        assertEquals(3, uploads().size());
    }

    @Test
    public void anUploadThatTheServerRefusesOrCannotReachFails() throws Exception {
        File picture = file("site.png", bytes(100));
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl() + "/nowhere");
        Recorder<File, Fs2UploadResult> refused = fs2Upload(picture, 0);
        assertEquals("failure", refused.events.get(refused.events.size() - 1));
        assertTrue(refused.failure.getMessage(), refused.failure.getMessage().startsWith(
                "response is empty or response code not 200  response :{") && refused.failure.getMessage().contains("NOT_FOUND"));

        System.clearProperty("ocean.baseUrl");
        Recorder<File, Fs2UploadResult> unset = fs2Upload(picture, 0);
        assertEquals(Arrays.asList("start", "failure"), unset.events);
        assertTrue(unset.failure.getMessage(), unset.failure.getMessage().contains("ocean.baseUrl"));
        assertEquals(1, uploads().size());
    }

    @Test
    public void aDownloadTakesSchemelessAddressesAndFailsOnAMissingFile() throws Exception {
        byte[] bytes = bytes(500);
        String url = fs2Upload(file("doc.jpg", bytes), 0).result.getFs_url();

        // "//host/path" is fetched over http, into the given file type under the given name
        Recorder<String, File> download = new Recorder<>();
        Fs2DownloadTask task = FileTransportInterface.getInstance().createFs2DownloadTask();
        task.setDownloadUrl(url.substring("http:".length()));
        task.setFileType("attachment_temp");
        task.setFileNameGenerator(name -> "copy-" + name.substring(name.lastIndexOf('/') + 1));
        task.setCallback(download);
        task.start();
        SupportJobsEnv.waitFor(download::done);
        assertEquals("copy-" + url.substring(url.lastIndexOf('/') + 1), download.result.getName());
        assertEquals("attachment_temp", download.result.getParentFile().getName());
        assertArrayEquals(bytes, Files.readAllBytes(download.result.toPath()));
        assertFalse(task.isRunning());

        Recorder<String, File> missing = new Recorder<>();
        Fs2DownloadTask missingTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        missingTask.setDownloadUrl(mServer.getBaseUrl() + "/files/fs2/none.jpg");
        missingTask.setCallback(missing);
        missingTask.start();
        SupportJobsEnv.waitFor(missing::done);
        assertEquals(Arrays.asList("start", "failure"), missing.events);
        assertTrue(missing.failure.getMessage(), missing.failure.getMessage().contains("404"));
    }

    private Recorder<File, Fs2UploadResult> fs2Upload(File file, int secureLevel) {
        Recorder<File, Fs2UploadResult> recorder = new Recorder<>();
        Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
        task.setUploadFile(file);
        task.setSecureLevel(secureLevel);
        task.setCallback(recorder);
        task.start();
        return recorder;
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(mFolder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        new Random(length).nextBytes(bytes);
        return bytes;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
