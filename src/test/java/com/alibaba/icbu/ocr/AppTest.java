package com.alibaba.icbu.ocr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AppTest {
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ReplacementServer.start(0, null);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
    }

    @Test
    public void demoUploadsTheFileItNames() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            App.main(new String[0]);
            fail("the demo's image is not on this machine");
        } catch (FileNotFoundException expected) {
            assertTrue(expected.getMessage().contains("/Users/devuser/Downloads/Rubber/0.png"));
        } finally {
            System.setOut(console);
        }
        assertEquals("Hello World!", printed.toString().trim());
        assertTrue(mServer.getStore().received().isEmpty());
    }

    @Test
    public void uploadReportsProgressThenTheId() throws Exception {
        byte[] image = new byte[20000];
        Arrays.fill(image, (byte) 7);
        Recorder recorder = new Recorder();

        new SecureFileUploadService().doUploadImage("card.jpg", new ByteArrayInputStream(image), recorder);
        recorder.await();

        assertEquals(Arrays.asList(40.96, 81.92, 100.0), recorder.progress);
        assertTrue(recorder.result, recorder.result.startsWith("id ocr-1-"));
        ReplacementServer.Request upload = mServer.getStore().received().get(0);
        assertEquals("card.jpg", upload.query.get("name"));
        assertArrayEquals(image, upload.body);
    }

    @Test
    public void uploadFailsWithoutGatewayOrImage() throws Exception {
        Recorder empty = new Recorder();
        new SecureFileUploadService().doUploadImage("card.jpg", new ByteArrayInputStream(new byte[0]), empty);
        empty.await();
        assertEquals("failed empty image", empty.result);

        System.clearProperty("ocean.baseUrl");
        Recorder noGateway = new Recorder();
        new SecureFileUploadService().doUploadImage("card.jpg", new ByteArrayInputStream(new byte[]{1}), noGateway);
        noGateway.await();
        assertTrue(noGateway.result, noGateway.result.contains("ocean.baseUrl is not set"));
        assertTrue(mServer.getStore().received().isEmpty());
    }

    private static class Recorder implements UploadCallback {
        final List<Double> progress = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        String result;

        @Override
        public void onProgressUpdate(double value) {
            progress.add(value);
        }

        @Override
        public void onUploadSuccess(String uploadId) {
            result = "id " + uploadId;
            done.countDown();
        }

        @Override
        public void onUploadFail(String errorMsg) {
            result = "failed " + errorMsg;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }
}
