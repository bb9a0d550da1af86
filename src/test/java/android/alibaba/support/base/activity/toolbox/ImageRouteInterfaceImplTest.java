package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.SupportJobsEnv;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageRouteInterfaceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;
    private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            files.append(i == 0 ? "" : ", ").append("\"photos/").append(i).append(".png\": {\"base64\": \"")
                    .append(Base64.getEncoder().encodeToString(SupportJobsEnv.png(40 + i * 10, 30, 0x3366CC)))
                    .append("\"}");
        }
        server = SupportJobsEnv.server(folder.getRoot(), "{\"files\": {" + files + "}}");
        SupportJobsEnv.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private ArrayList<CacheFile> photos() {
        ArrayList<CacheFile> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            CacheFile file = new CacheFile();
            file.setUri(server.getBaseUrl() + "/files/photos/" + i + ".png");
            list.add(file);
        }
        return list;
    }

    private <T extends Activity> T open(Class<T> clazz, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The image of a page of the pager, once it has come from the server. */
    private static Drawable shownImage(final ViewPager pager, final int position) throws Exception {
        final Drawable[] image = new Drawable[1];
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = pager.findViewWithTag(position);
                image[0] = view == null ? null : ((ImageView) view).getDrawable();
                return image[0] instanceof BitmapDrawable;
            }
        });
        return image[0];
    }

    static void clickButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void theGalleryShowsTheServersPicturesAndReturnsThoseNotDeleted() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageRouteInterface.getInstance().startPickGalleryBrowserAli(caller, 5, photos(), 1, true);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        ActivityGalleryBrowserAli gallery = open(ActivityGalleryBrowserAli.class, started.intent);

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(50, ((BitmapDrawable) shownImage(pager, 1)).getBitmap().getWidth());
        assertEquals("2/3", gallery.getSupportActionBar().getTitle().toString());

        // delete the picture shown, after the confirmation
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickButton(confirm.getWindow().getDecorView(), gallery.getString(R.string.common_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", gallery.getSupportActionBar().getTitle().toString());

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(Arrays.asList(server.getBaseUrl() + "/files/photos/0.png", server.getBaseUrl() + "/files/photos/2.png"),
                ImageRouteInterface.getInstance().getPickGalleryBrowserAliResult(
                        shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent()));
    }
}
