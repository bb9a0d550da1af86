package com.ali.crm.base.plugin.h5;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ali.crm.EntryAppContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.feedback.FakeMediaStore;
import com.obravex.feedback.R;
import com.obravex.feedback.doodle.ui.DoodleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screenshot feedback as the app sets it up (WorkAppContext's feedback controller, FeedbackImageUtils). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackImageUtilsTest {
    private static final String SNAPSHOT = "feedbackv2SnapshotFileUrl";

    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.create();
        synchronized (h5.env.data()) {
            h5.env.data().getJSONObject("crm").getJSONArray("plugins").add(JSON.parseObject("{\"id\": \"submitFeedback\","
                    + " \"name\": \"意见反馈\", \"type\": \"HTML5\", \"group\": \"CRM_WAP_H5\","
                    + " \"uri\": \"" + h5.env.server.getBaseUrl() + "/files/h5/feedback.html\", \"avaliable\": true}"));
        }
        h5.signIn();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void aScreenshotOfTheHomeIsSubmittedFromItsEditorToTheFeedbackPage() throws Exception {
        screenshot();
        View thumbnail = h5.home.findViewById(R.id.imgScreenShot);
        while (thumbnail.getParent() != h5.home.findViewById(android.R.id.content)) {
            thumbnail = (View) thumbnail.getParent();
        }
        thumbnail.performClick();
        h5.env.follow();
        h5.env.top(DoodleActivity.class).findViewById(R.id.btnCommitPic).performClick();

        PluginH5Activity page = (PluginH5Activity) h5.env.follow();
        String url = shadowOf(page.getPluginH5WebViewController().getWebview()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(h5.env.server.getBaseUrl() + "/files/h5/feedback.html"));
        // the page finds the picture kept for it (a compressed copy of the screenshot)
        String key = "{\"namespace\": \"" + SNAPSHOT + "\", \"globalId\": \"" + SNAPSHOT + "\", \"key\": \"" + SNAPSHOT
                + "\"}";
        JSONObject kept = JSON.parseObject(h5.call(page, "FormBizService", "getValueByKey", key).result()
                .getString("value"));
        assertTrue(kept.toString(), new File(kept.getString("srcPath")).length() > 0);
    }

    /** The person takes a screenshot of the screen in front: the system saves it and tells the media store. */
    private void screenshot() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/Screenshot_1.png");
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        h5.env.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        h5.env.follow();
    }
}
