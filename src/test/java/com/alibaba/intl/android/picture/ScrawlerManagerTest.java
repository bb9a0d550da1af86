package com.alibaba.intl.android.picture;

import android.alibaba.support.SupportJobsEnv;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.alibaba.intl.android.picture.connection.pre.HttpUrlconnectionImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoaderWorkBuilder;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.ImageLoaderFactory;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;
import replacement.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrawlerManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;
    private Activity page;
    /** The loader keeps pictures by their path for the whole process: each test has pictures of its own. */
    private final String shoe = "/kf/HTB1shoe" + System.nanoTime() + ".jpg";
    private final String bag = "kf/HTB1bag" + System.nanoTime() + ".jpg";

    @Before
    public void setUp() throws Exception {
        String png = Base64.getEncoder().encodeToString(SupportJobsEnv.png(64, 48, 0x22AA44));
        // one picture at the image host, one that only its mirror has
        server = SupportJobsEnv.server(folder.getRoot(), "{\"images\": {\"" + shoe + "\": {\"base64\": \"" + png
                + "\"}}, \"files\": {\"" + bag + "\": {\"base64\": \"" + png + "\"}}}");
        SupportJobsEnv.start();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ScrawlerManager.setNetworkTrackListener(null);
        server.stop();
    }

    private LoadableImageView view(int width, int height) {
        LoadableImageView view = new LoadableImageView(page);
        ((FrameLayout) page.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(width, height));
        return view;
    }

    private static Bitmap loaded(final LoadableImageView view) throws Exception {
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable drawable = view.getDrawable();
                // not the placeholder that the view shows until then
                return drawable instanceof BitmapDrawable && drawable.getConstantState()
                        != page(view).getResources().getDrawable(R.drawable.ic_no_pic).getConstantState();
            }
        });
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Activity page(LoadableImageView view) {
        return (Activity) view.getContext();
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (ReplacementServer.Request request : server.getStore().received()) {
            paths.add(request.path);
        }
        return paths;
    }

    @Test
    public void aFileServerPictureIsAskedOfTheCdnAtTheSizeOfItsView() throws Exception {
        LoadableImageView view = view(300, 300);
        ScrawlerManager.requestUrl(server.getBaseUrl() + shoe).into(view);

        assertTrue(loaded(view).getWidth() > 0);
        // 300px over the loader's scale of 1.7 is 176: the smallest size that covers that is 200x200
        assertTrue(paths().toString(), paths().get(0).startsWith(shoe + "_200x200.jpg_"));
        // the view keeps the address that was asked
        assertTrue(view.getUrl(), view.getUrl().contains("alicdn.com" + shoe + "_200x200.jpg_"));
    }

    @Test
    public void aPictureThatTheCdnLacksIsFetchedFromItsOwnAddress() throws Exception {
        LoadableImageView view = view(300, 300);
        final List<String> noScheme = new ArrayList<>();
        ScrawlerManager.setNetworkTrackListener(new ImageNetworkTrackListener() {
            @Override
            public void trackUrlNoScheme(String url) {
                noScheme.add(url);
            }

            @Override
            public void trackConnectError(String detailErrorInfo, String url) {
            }

            @Override
            public void trackConnectRetry(String originUrl, String url) {
            }
        });
        // an address without a scheme is taken as http
        String address = "//127.0.0.1:" + server.getPort() + "/files/" + bag;
        view.load(address);

        assertTrue(loaded(view).getWidth() > 0);
        assertEquals(2, paths().size());
        assertTrue(paths().get(0), paths().get(0).startsWith("/" + bag + "_200x200.jpg_"));
        assertEquals("/files/" + bag, paths().get(1));
        assertEquals("http:" + address, noScheme.get(0));
    }

    @Test
    public void aMissingPictureShowsTheBrokenImageAndFailsAFetch() throws Exception {
        final LoadableImageView view = view(100, 100);
        final Drawable.ConstantState broken = page.getResources().getDrawable(R.drawable.ic_no_pic).getConstantState();
        view.setImageDrawable(null);
        view.load(server.getBaseUrl() + "/files/none.png");
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().received().size() == 1 && view.getDrawable() != null;
            }
        });
        assertEquals(broken, view.getDrawable().getConstantState());

        // an empty address shows the empty image and asks nothing
        view.load("");
        assertNull(view.getUrl());
        assertEquals(1, server.getStore().received().size());

        final String[] failure = new String[1];
        ScrawlerManager.loadBitmap(server.getBaseUrl() + "/files/none.png", new IImageLoader.FetchedListener() {
            @Override
            public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                failure[0] = "loaded";
            }

            @Override
            public void onFailed(BasicImageLoaderParams params, String msg, Throwable throwable) {
                failure[0] = msg;
            }
        });
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        assertTrue(failure[0], failure[0].startsWith("Phenix :"));
        assertTrue(failure[0], failure[0].endsWith(" at:" + server.getBaseUrl() + "/files/none.png"));
    }

    @Test
    public void aLoadNamesThePageOfItsView() throws Exception {
        IImageLoader.IImageConnectionConfig config = ImageLoaderFactory.getCurrentLoader().getImageConnectionConfig();
        // the spdy connection sends the load's extras with the request
        ScrawlerManager.setImageConnectionConfig(new IImageLoader.IImageConnectionConfig() {
            @Override
            public int getSupportedConnectionType() {
                return _SPDY;
            }
        });
        try {
            view(100, 100).load(server.getBaseUrl() + "/files/none.png");
            SupportJobsEnv.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.getStore().received().size() == 1;
                }
            });
            assertEquals("page_name=Activity", server.getStore().received().get(0).bodyText());
        } finally {
            ScrawlerManager.setImageConnectionConfig(config);
        }
    }

    @Test
    public void aCacheReadAsksNothingOfTheNetwork() throws Exception {
        final String url = server.getBaseUrl() + "/files/" + bag;
        Callable<List<Bitmap>> read = new Callable<List<Bitmap>>() {
            @Override
            public List<Bitmap> call() {
                return Arrays.asList(ScrawlerManager.getMemoryBitmap(url, 0), ScrawlerManager.getDiskBitmap(url, 0));
            }
        };
        assertEquals(Arrays.asList(null, null), Executors.newSingleThreadExecutor().submit(read).get(10, TimeUnit.SECONDS));
        assertEquals(0, server.getStore().received().size());
    }

    @Test
    public void aPausedViewLoadsOnlyOnceResumed() throws Exception {
        LoadableImageView view = view(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.pause();
        view.load(server.getBaseUrl() + "/files/" + bag);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(0, server.getStore().received().size());

        view.resume();
        assertTrue(loaded(view).getWidth() > 0);
        assertEquals("/files/" + bag, paths().get(paths().size() - 1));
    }

    @Test
    public void aViewPutBackAtOnceKeepsItsPicture() throws Exception {
        LoadableImageView view = view(300, 300);
        view.load(server.getBaseUrl() + "/files/" + bag);
        loaded(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void aRedirectWithoutAnAddressFailsTheDownload() throws Exception {
        server.route("/moved", new ReplacementServer.Handler() {
            @Override
            public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) {
                return new ReplacementServer.Reply(302, "text/plain", new byte[0]);
            }
        });
        final ImageLoader loader = ImageLoader.getInstance(page).setImageDownLoadWorkBuiler(new IImageDownLoaderWorkBuilder() {
            @Override
            public IImageDownLoadWorker build(String url) throws MalformedURLException {
                return new HttpUrlconnectionImageDownLoadWorker(url);
            }
        });
        Future<Bitmap> load = Executors.newSingleThreadExecutor().submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return loader.loadBitmap(server.getBaseUrl() + "/moved", 0);
            }
        });
        assertNull(load.get(10, TimeUnit.SECONDS));
    }
}
