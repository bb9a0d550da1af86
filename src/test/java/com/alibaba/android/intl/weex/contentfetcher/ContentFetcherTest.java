package com.alibaba.android.intl.weex.contentfetcher;

import android.alibaba.support.SupportJobsEnv;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentFetcherTest {

    /** What the fetcher told, in order (the content as it was then: the fetcher goes on with the same object). */
    static class Told implements ContentFetcherObserver {
        final List<String> events = new ArrayList<>();
        final List<WeexContent> contents = new ArrayList<>();

        @Override
        public synchronized void onFetchContentSuccess(WeexContent weexContent) {
            events.add("content");
            contents.add(copy(weexContent));
        }

        @Override
        public synchronized void onFetchCacheSuccess(WeexContent weexContent) {
            events.add("cache");
            contents.add(copy(weexContent));
        }

        @Override
        public synchronized void onFetchFromUnsupportAddress(String address) {
            events.add("unsupported " + address);
        }

        @Override
        public synchronized void onNetworkUnavailabe(String address) {
            events.add("offline " + address);
        }

        @Override
        public synchronized void onServiceUnavailable(String address, int statusCode, String errorMsg) {
            events.add("unavailable " + statusCode);
        }

        private static WeexContent copy(WeexContent told) {
            WeexContent copy = new WeexContent(told.isWeexContent);
            copy.bundleUrl = told.bundleUrl;
            copy.content = told.content;
            copy.isLocalContent = told.isLocalContent;
            copy.sameWithCache = told.sameWithCache;
            return copy;
        }

        synchronized int size() {
            return events.size();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ReplacementServer server;
    /** The cache database is kept for the whole process: each test has addresses of its own. */
    private final String dir = "c" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        server = SupportJobsEnv.server(folder.getRoot(), "{\"files\": {"
                + "\"" + dir + "/list.js\": {\"text\": \"// list v1\"},"
                + "\"" + dir + "/tpl.js\": {\"text\": \"// template\"}}}");
        app = SupportJobsEnv.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Told fetch(String url, boolean loadFromServerWhenHasCache, final int events) throws Exception {
        final Told told = new Told();
        ContentFetcher.getInstance().executeContentFetch(app, url, told, loadFromServerWhenHasCache);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told.size() >= events;
            }
        });
        Thread.sleep(100);
        return told;
    }

    private void serve(String name, String text) {
        synchronized (server.getStore().data()) {
            JSONObject file = new JSONObject();
            file.put("text", text);
            server.getStore().data().getJSONObject("files").put(dir + "/" + name, file);
        }
    }

    @Test
    public void aBundleIsKeptAndShownFromTheCacheWhileTheServerIsAskedAgain() throws Exception {
        String url = server.getBaseUrl() + "/files/" + dir + "/list.js";
        Told first = fetch(url, true, 1);
        assertEquals("[content]", first.events.toString());
        assertEquals("// list v1", first.contents.get(0).content);
        assertFalse(first.contents.get(0).isLocalContent);

        // kept: the cache first, then the same bundle from the server
        Told second = fetch(url, true, 2);
        assertEquals("[cache, content]", second.events.toString());
        assertTrue(second.contents.get(0).isLocalContent);
        assertTrue(second.contents.get(1).sameWithCache);

        // a new version on the server replaces the kept one
        serve("list.js", "// list v2");
        Told third = fetch(url, true, 2);
        assertEquals("// list v1", third.contents.get(0).content);
        assertEquals("// list v2", third.contents.get(1).content);
        assertFalse(third.contents.get(1).sameWithCache);

        // the cache alone, when asked so: the server is not asked
        int asked = server.getStore().received().size();
        Told cached = fetch(url, false, 1);
        assertEquals("[cache]", cached.events.toString());
        assertEquals("// list v2", cached.contents.get(0).content);
        assertEquals(asked, server.getStore().received().size());
    }

    @Test
    public void theTemplateOfAPageAFileOnTheDeviceAndFailuresAreTold() throws Exception {
        // a page that names its Weex template: the template's text, for the page's address
        String page = server.getBaseUrl() + "/files/" + dir + "/list.html?_wx_tpl=" + server.getBaseUrl() + "/files/" + dir + "/tpl.js";
        Told template = fetch(page, true, 1);
        assertEquals("// template", template.contents.get(0).content);
        assertEquals(page, template.contents.get(0).bundleUrl);

        File bundle = folder.newFile("local.js");
        FileOutputStream out = new FileOutputStream(bundle);
        out.write("// on the device".getBytes("UTF-8"));
        out.close();
        Told local = fetch("file://" + bundle.getAbsolutePath(), true, 1);
        assertEquals("// on the device", local.contents.get(0).content);

        assertEquals("[unavailable 404]", fetch(server.getBaseUrl() + "/files/" + dir + "/none.js", true, 1).events.toString());
        assertEquals("[unsupported list.js]", fetch("list.js", true, 1).events.toString());
    }

    @Test
    public void aMissingFileOnTheDeviceIsTold() throws Exception {
        String url = "file://" + new File(folder.getRoot(), "none.js").getAbsolutePath();
        assertEquals("[unsupported " + url + "]", fetch(url, true, 1).events.toString());
    }
}
