package com.alibaba.icbu.iwb.extension.plugin;

import android.app.Application;

import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.plugin.packages.CapabilityRouter;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class QAPAppManagerTest {

    private Application mApp;
    private ReplacementServer mServer;
    private byte[] mPackage;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(mApp, new IWBTestSupport.RecordingUserTrack());
        mPackage = IWBTestSupport.demoPackage();
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", mPackage);
        mServer = IWBTestSupport.startServer(mApp, files);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private QAPApp app(String id, String packageMd5) throws Exception {
        QAPApp app = IWBTestSupport.demoApp(mServer);
        app.setId(id);
        app.setPackageMD5(packageMd5);
        return app;
    }

    /** Collects what a package download reports. */
    static class Outcome implements UpdateCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile File dir;

        @Override
        public void onDownloadStart() {
            events.add("start");
        }

        @Override
        public void onDownloadSuccess(File file) {
            events.add("downloaded");
        }

        @Override
        public void onDownloadFail(String errorCode, String errorMsg) {
            events.add("download failed " + errorCode);
        }

        @Override
        public void onUnzipSuccess(File dirPackageRoot) {
            dir = dirPackageRoot;
            events.add("unzipped");
        }

        @Override
        public void onUnzipFail(String errorCode, String errorMsg) {
            events.add("unzip failed " + errorCode);
        }

        boolean ended() {
            synchronized (events) {
                for (String e : events) {
                    if (e.contains("failed") || e.equals("unzipped")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private Outcome download(QAPApp app) throws Exception {
        final Outcome outcome = new Outcome();
        QAPPackageDownloader.getInstance().downloadPackage("uuid-1", app, outcome);
        IWBTestSupport.waitFor("package download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome.ended();
            }
        });
        return outcome;
    }

    @Test
    public void registersAnAppThenDownloadsAndDeploysItsPackage() throws Exception {
        QAPApp app = app("1001", IWBTestSupport.md5(mPackage));
        IWB.getInstance().registerApp(app);

        QAPAppEntity stored = QAPRepository.getInstance().queryPlugin("sp1", "1001");
        assertEquals("Demo", stored.getName());
        // the app key and version come from qap.json when the app has none
        assertEquals("demo", stored.getAppKey());
        assertEquals("1.0.0", stored.getVersionName());
        assertEquals("qap://index.js", QAPRepository.getInstance().queryDefaultAppPage("sp1", "1001").getPageValue());
        assertEquals("qap://detail.js", new CapabilityRouter().getCapabilityPages("sp1", "1001", "demo.view").getPageValue());
        assertNull(new CapabilityRouter().getCapabilityPages("sp1", "1001", "demo.edit"));

        Outcome outcome = download(app);
        assertEquals("[start, downloaded, unzipped]", outcome.events.toString());
        assertEquals("// detail page", new String(Files.readAllBytes(new File(outcome.dir, "qap/detail.js").toPath()), "UTF-8"));
        // the deployed package becomes the base of later increments
        assertEquals(IWBTestSupport.md5(mPackage), QAPRepository.getInstance().queryPlugin("sp1", "1001").getBasePackageMD5());

        // deployed once: a second request answers from the folder without the server
        int served = mServer.getStore().received().size();
        Outcome again = download(app);
        assertEquals("[unzipped]", again.events.toString());
        assertEquals(served, mServer.getStore().received().size());
    }

    @Test
    public void registrationAndDownloadRefuseWhatIsWrong() throws Exception {
        QAPApp noId = app("", "x");
        try {
            IWB.getInstance().registerApp(noId);
            fail();
        } catch (RegisterAppException e) {
            assertEquals(RegisterAppException.TYPE_ILLEGAL_ARGS, e.getType());
        }

        QAPApp noPages = app("1002", "x");
        noPages.setQAPJson("{\"appKey\":\"demo\",\"version\":\"1.0.0\",\"pages\":[]}");
        try {
            IWB.getInstance().registerApp(noPages);
            fail();
        } catch (RegisterAppException e) {
            assertEquals(RegisterAppException.TYPE_NO_PAGES, e.getType());
        }

        // a package whose MD5 is not the one announced is not deployed
        QAPApp wrongMd5 = app("1003", "0123456789abcdef0123456789abcdef");
        Outcome outcome = download(wrongMd5);
        assertEquals("[start, download failed -15]", outcome.events.toString());
        assertFalse(QAPPackageManager.getInstance().getInstalledPackage("sp1", "1003", wrongMd5.getPackageMD5()).exists());

        QAPApp missing = app("1004", "fedcba9876543210fedcba9876543210");
        missing.setPackageUrl(mServer.getBaseUrl() + "/files/apps/none.zip");
        assertEquals("[start, download failed -12]", download(missing).events.toString());
    }

    @Test
    public void aPackageThatDoesNotUnzipIsReportedAndTracked() throws Exception {
        byte[] broken = "no zip".getBytes("UTF-8");
        mServer.stop();
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", broken);
        mServer = IWBTestSupport.startServer(mApp, files);
        assertEquals("[start, downloaded, unzip failed ERR_UNZIP_FAILED]", download(app("1005", IWBTestSupport.md5(broken))).events.toString());
        final IWBTestSupport.RecordingUserTrack track = (IWBTestSupport.RecordingUserTrack) QAPSDKManager.getInstance().getUserTrackAdapter();
        IWBTestSupport.waitFor("the failure's alarm", () -> {
            synchronized (track) {
                return track.events.toString().contains("UNZIP_FAIL");
            }
        });
    }

    @Test
    public void twoPackagesFetchedAtOnceIntoANewFolderBothArrive() throws Exception {
        // the shared queue fetches two at once: both go on from their start together, into a new folder deep
        // enough that making it takes a while, so that both find it missing
        for (int round = 0; round < 3; round++) {
            final AtomicInteger started = new AtomicInteger();
            final Outcome outcome = new Outcome() {
                @Override
                public void onDownloadStart() {
                    super.onDownloadStart();
                    started.incrementAndGet();
                    while (started.get() < 2) {
                    }
                }
            };
            StringBuilder folder = new StringBuilder(new File(mApp.getCacheDir(), "new" + round).getAbsolutePath());
            for (int level = 0; level < 100; level++) {
                folder.append("/d");
            }
            String url = mServer.getBaseUrl() + "/files/apps/demo.zip";
            QAPDownloader.getInstane().download(mApp, "1", url, "", folder.toString(), "a.zip", outcome);
            QAPDownloader.getInstane().download(mApp, "2", url, "", folder.toString(), "b.zip", outcome);
            IWBTestSupport.waitFor("both downloads", () -> outcome.events.size() == 4);
            assertEquals("[start, start, downloaded, downloaded]", outcome.events.toString());
        }
    }
}
