package com.alibaba.intl.android.picture;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActGalleryBrowserTest {

    /** An extra action of the long-press menu, as a caller passes its class. */
    public static class ForwardAction implements ImageActionProvider {
        static final ArrayList<String> sHandled = new ArrayList<>();

        @Override
        public boolean isActionSupported(CacheFile cacheFile) {
            return cacheFile.getUri() != null;
        }

        @Override
        public String getActionName(Context context) {
            return "Forward";
        }

        @Override
        public void handleImageAction(Activity activity, CacheFile cacheFile) {
            sHandled.add(cacheFile.getUri());
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;
    private Application app;
    private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();
    /** The loader keeps pictures by their path for the whole process: each test has pictures of its own. */
    private final String name = "g" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        String small = Base64.getEncoder().encodeToString(SupportJobsEnv.png(20, 20, 0xCC3333));
        // a full picture large enough to be read in several parts
        String full = Base64.getEncoder().encodeToString(noisyPng(400, 300));
        server = SupportJobsEnv.server(folder.getRoot(), "{\"files\": {\"" + name + "/small.png\": {\"base64\": \""
                + small + "\"}, \"" + name + "/full.png\": {\"base64\": \"" + full + "\"}, \"" + name
                + "/second.png\": {\"base64\": \"" + small + "\"}}}");
        app = SupportJobsEnv.start();
        ForwardAction.sHandled.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static byte[] noisyPng(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(7);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private ArrayList<CacheFile> pictures() {
        CacheFile first = new CacheFile();
        first.setUri(server.getBaseUrl() + "/files/" + name + "/small.png");
        first.setFullImageUrl(server.getBaseUrl() + "/files/" + name + "/full.png");
        first.setFileSize(2048);
        CacheFile second = new CacheFile();
        second.setUri(server.getBaseUrl() + "/files/" + name + "/second.png");
        return new ArrayList<>(Arrays.asList(first, second));
    }

    private <T extends Activity> T open(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static ImageView pageImage(ViewPager pager, int position) {
        return (ImageView) pager.findViewWithTag(position);
    }

    private static void waitForPicture(final ImageView view) throws Exception {
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 1;
            }
        });
    }

    @Test
    public void offWifiTheFullPictureComesOnAskAndTheDoodleOpensOnThePageShown() throws Exception {
        Intent intent = new Intent(app, ActGalleryBrowser.class)
                .putExtra(ActGalleryBrowser.INTENT_CACHE_FILE_LIST, pictures())
                .putExtra(ActGalleryBrowser.INTENT_PICTURE_INDEX, 0);
        final ActGalleryBrowser gallery = open(ActGalleryBrowser.class, intent);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        final TextView full = (TextView) ((View) pageImage(pager, 0).getParent()).findViewById(R.id.full_image);

        // the device is not on Wi-Fi: the small picture, and a button for the full one with its size
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(full.getText().toString(), full.getText().toString().startsWith(gallery.getString(
                R.string.alicloud_driver_preview_image_full_image) + "(2"));
        full.performClick();
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.getString(R.string.common_navigationbar_done).contentEquals(full.getText());
            }
        });
        boolean askedFull = false;
        for (ReplacementServer.Request request : server.getStore().received()) {
            askedFull |= request.path.endsWith("/full.png");
        }
        assertTrue(askedFull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, full.getVisibility());

        // the second page has no full picture; the doodle opens on the page shown
        pager.setCurrentItem(1);
        assertEquals(View.GONE, ((View) pageImage(pager, 1).getParent()).findViewById(R.id.full_image).getVisibility());
        gallery.findViewById(R.id.id_divider_1).performClick();
        Intent doodle = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActScrawler.class.getName(), doodle.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/files/" + name + "/second.png",
                ((CacheFile) doodle.getSerializableExtra("CacheFile")).getUri());
    }

    @Test
    public void theExtendedGalleryOffersTheCallersActionsAndSavesThePicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(ActGalleryBrowser.SAVE_PATH).getParentFile().mkdirs();
        ArrayList<Class<? extends ImageActionProvider>> actions = new ArrayList<>();
        actions.add(ForwardAction.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageRouteInterface.getInstance().startGalleryBrowserExt(caller, pictures(), actions, 1, true);
        ActivityGalleryBrowserExt gallery = open(ActivityGalleryBrowserExt.class, shadowOf(caller).getNextStartedActivity());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.indicator).getVisibility());
        ImageView second = pageImage(pager, 1);
        waitForPicture(second);

        // a long press: the caller's action, then Save
        second.performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("Forward", items.getAdapter().getItem(0).toString());
        assertEquals(gallery.getString(R.string.common_save), items.getAdapter().getItem(1).toString());
        items.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(server.getBaseUrl() + "/files/" + name + "/second.png"), ForwardAction.sHandled);

        second.performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        final File saved = new File(ActGalleryBrowser.SAVE_PATH, "second.png.png");
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(gallery.getString(R.string.toast_save_image_success, ActGalleryBrowser.SAVE_PATH),
                ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        // a tap on the picture closes the gallery with the page that was shown
        second.performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(1, ActivityGalleryBrowserExt.getPickGalleryBroserAllResult(shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent()));
    }
}
