package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.support.R;
import android.alibaba.support.SupportJobsEnv;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerAndPreviewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SupportJobsEnv.start();
        for (int i = 0; i < 3; i++) {
            File photo = folder.newFile("photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(photo);
            out.write(SupportJobsEnv.png(30, 30, 0x4080C0));
            out.close();
            photos.add(photo.getAbsolutePath());
        }
    }

    @Test
    public void thePickerListsTheAlbumAndReturnsUpToItsLimit() throws Exception {
        // the album, newest first
        ActivityScanTest.Pictures.sPictures = photos;
        Robolectric.setupContentProvider(ActivityScanTest.Pictures.class, "media");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = ImageRouteInterface.getInstance().buildMultiImagePicker(caller, null, 2);
        ActivityMultiImagePicker picker = Robolectric.buildActivity(ActivityMultiImagePicker.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.id_grid_image_picker);
        // the camera first, then the album
        assertEquals(4, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(0));

        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 2, 2);
        assertEquals(picker.getString(R.string.image_picker_max, 2), ShadowToast.getTextOfLatestToast());
        // a second tap takes a picture back
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        picker.onOptionsItemSelected(new RoboMenuItem(1));

        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(photos.get(2), photos.get(1)), ImageRouteInterface.getInstance()
                .getMultiImagePickerResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
        assertFalse(ImageRouteInterface.getInstance().getMultiImagePickerIsFromCameraResult(
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
    }

    @Test
    public void thePreviewReturnsThePicturesNotDeleted() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("photo0.png", "photo1.png", photos.get(2)));
        ImageRouteInterface.getInstance().startImagePreview(caller, 3, folder.getRoot().getAbsolutePath(), names, 1, null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ActivityImagePreview preview = Robolectric.buildActivity(ActivityImagePreview.class, started.intent).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.id_pager_image_preview);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", preview.getSupportActionBar().getTitle().toString());

        preview.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("2/2", preview.getSupportActionBar().getTitle().toString());
        preview.onBackPressed();
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)),
                shadowOf(preview).getResultIntent().getStringArrayListExtra(ActivityImagePreview.EXTRA_RESULT_IMAGES));
    }
}
