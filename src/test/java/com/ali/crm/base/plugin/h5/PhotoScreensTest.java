package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.uikit.AliViewPager;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo screens that the pages open: the preview (PhotoPreViewerActivity), the share panel (ShareActivity), the picker (SelectPhotoActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhotoScreensTest {
    private H5TestEnv h5;
    private PluginH5Activity page;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.atHome();
        page = (PluginH5Activity) h5.route("plugin://visitForm");
    }

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void aPagesPhotosArePreviewedFromTheOneTappedEachOnItsPage_andTheShownOneIsSavedToTheAlbumAndShared() throws Exception {
        String first = putPicture("h5/shop.jpg", 160, 120, 0xff2a7ab0);
        String second = putPicture("h5/door.jpg", 90, 60, 0xffb0602a);
        String list = "[{\\\"imgUrl\\\": \\\"" + first + "\\\", \\\"cacheKey\\\": \\\"shop\\\"}, {\\\"imgUrl\\\": \\\"" + second
                + "\\\", \\\"cacheKey\\\": \\\"door\\\"}]";
        assertTrue(h5.call(page, "CommonService", "showPhoto", "{\"imgUrl\": \"" + second + "\", \"photoList\": \"" + list
                + "\", \"savable\": \"1\", \"sharable\": \"1\"}").ok());
        final PhotoPreViewerActivity preview = h5.env.top(PhotoPreViewerActivity.class);
        final AliViewPager pager = (AliViewPager) preview.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return width(pager, 0) > 0 && width(pager, 1) > 0;
            }
        });
        assertEquals(160, width(pager, 0));
        assertEquals(90, width(pager, 1));

        preview.findViewById(R.id.btn_save_photo).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertEquals(90, android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        installShareApp("com.android.email", "text/plain");
        preview.findViewById(R.id.btn_share_photo).performClick();
        h5.env.follow();
        ShareActivity share = h5.env.top(ShareActivity.class);
        assertEquals(second, share.getIntent().getStringExtra("detailUrl"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_email).getVisibility());
    }

    @Test
    public void thePreviewSavesThePhotoOfEachPageItIsSavedOn() throws Exception {
        String first = putPicture("h5/shop.jpg", 160, 120, 0xff2a7ab0);
        String second = putPicture("h5/door.jpg", 90, 60, 0xffb0602a);
        String list = "[{\\\"imgUrl\\\": \\\"" + first + "\\\", \\\"cacheKey\\\": \\\"shop\\\"}, {\\\"imgUrl\\\": \\\"" + second
                + "\\\", \\\"cacheKey\\\": \\\"door\\\"}]";
        h5.call(page, "CommonService", "showPhoto", "{\"imgUrl\": \"" + second + "\", \"photoList\": \"" + list
                + "\", \"savable\": \"1\"}");
        final PhotoPreViewerActivity preview = h5.env.top(PhotoPreViewerActivity.class);
        final AliViewPager pager = (AliViewPager) preview.findViewById(R.id.mViewPager);
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return width(pager, 0) > 0 && width(pager, 1) > 0;
            }
        });
        preview.findViewById(R.id.btn_save_photo).performClick();
        pager.setCurrentItem(0, false);
        preview.findViewById(R.id.btn_save_photo).performClick();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        boolean firstSaved = false;
        for (File file : saved) {
            firstSaved |= android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth() == 160;
        }
        assertTrue(firstSaved);
    }

    @Test
    public void aSharedPhotoIsAnsweredWithTheChannelThePersonPicked_orAnErrorWhenNothingOnTheDeviceTakesIt() throws Exception {
        String picture = putPicture("h5/shop.jpg", 160, 120, 0xff2a7ab0);
        String params = "{\"imgUrl\": \"" + picture + "\", \"cacheKey\": \"shop\", \"_wx\": \"1\"}";
        H5TestEnv.Answer none = h5.call(page, "CommonService", "sharePhoto", params);
        awaitAnswer(none);
        assertEquals(10000, none.json().getIntValue("code"));
        assertEquals("没有可以分享的应用", ShadowToast.getTextOfLatestToast());

        installShareApp("com.android.email", "image/*");
        H5TestEnv.Answer shared = h5.call(page, "CommonService", "sharePhoto", params);
        final ShareActivity share = h5.env.top(ShareActivity.class);
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return share.findViewById(R.id.rl_email).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_wechat).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.rl_dingding).getVisibility());
        share.findViewById(R.id.email).performClick();
        h5.env.follow();
        awaitAnswer(shared);
        assertEquals("Email", shared.result().getString("shareChannel"));
        Intent chooser = h5.env.others().get(h5.env.others().size() - 1);
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.email", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(160, android.graphics.BitmapFactory.decodeFile(stream.getPath()).getWidth());
    }

    @Test
    public void aPictureChosenInTheGalleryAppIsCopiedForTheForm_andOneItCannotFindIsAnError() throws Exception {
        DeviceGallery gallery = DeviceGallery.install();
        File picture = H5TestEnv.picture("IMG_9.jpg", 100, 80, 0xff446688);
        long id = gallery.add(picture, "image/jpeg", "Camera", 1700000000000L);

        H5TestEnv.Answer picked = h5.call(page, "FormBizService", "takePhoto", "{\"namespace\": \"visit\", \"globalId\": \"g3\", \"photoType\": \"shop\"}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_pick_photo).performClick();
        h5.env.follow();
        Intent pick = h5.env.others().get(h5.env.others().size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        h5.env.answerOther(Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id))));
        awaitAnswer(picked);
        assertTrue(picked.toString(), picked.ok());
        assertTrue(picked.result().getString("srcPath").contains("/visit/g3/shop_"));

        H5TestEnv.Answer missing = h5.call(page, "FormBizService", "takePhoto", "{\"namespace\": \"visit\", \"globalId\": \"g3\", \"photoType\": \"shop\"}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_pick_photo).performClick();
        h5.env.follow();
        h5.env.answerOther(Activity.RESULT_OK, new Intent());
        awaitAnswer(missing);
        assertTrue(missing.failed());
        assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
    }

    /** The width of the picture that the preview shows on that page (0 while none). */
    private static int width(AliViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            Object key = ((android.support.v4.view.ViewPager.LayoutParams) child.getLayoutParams());
            Drawable shown = ((android.widget.ImageView) child.findViewById(R.id.zoom_image)).getDrawable();
            if (pagerPosition(pager, child) == position && shown instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
                return bitmap.getWidth() == 1 ? 0 : bitmap.getWidth();
            }
        }
        return 0;
    }

    private static int pagerPosition(AliViewPager pager, View child) {
        try {
            java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(child.getLayoutParams());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String putPicture(String path, int width, int height, int color) {
        JSONObject file = new JSONObject();
        file.put("base64", java.util.Base64.getEncoder().encodeToString(H5TestEnv.jpeg(width, height, color)));
        synchronized (h5.env.data()) {
            h5.env.data().getJSONObject("files").put(path, file);
        }
        return h5.env.server.getBaseUrl() + "/files/" + path;
    }

    private void awaitAnswer(final H5TestEnv.Answer answer) throws Exception {
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
    }

    /** A share app on the device that takes what ACTION_SEND sends with that type. */
    private void installShareApp(String packageName, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(h5.env.app().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(component, filter);
    }
}
