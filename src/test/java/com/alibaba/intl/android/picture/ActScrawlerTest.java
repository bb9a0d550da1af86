package com.alibaba.intl.android.picture;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.SupportJobsEnv;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.intl.android.picture.widget.ScrawlerImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActScrawlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void stroke(View view, float fromX, float toX, float y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        for (float x = fromX + 10; x <= toX; x += 10) {
            touch(view, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void inDrawModeATouchLeavesAStrokeOnThePictureAndInMoveModeNone() throws Exception {
        Application app = SupportJobsEnv.start();
        // the picture on the device, white
        File picture = folder.newFile("p" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(SupportJobsEnv.png(200, 200, 0xFFFFFF));
        out.close();
        CacheFile file = new CacheFile();
        file.setLocalPath(picture.getAbsolutePath());
        ActivityController<ActScrawler> controller = Robolectric.buildActivity(ActScrawler.class,
                new Intent(app, ActScrawler.class).putExtra("CacheFile", file)).setup();
        final ScrawlerImageView canvas = (ScrawlerImageView) controller.get().findViewById(R.id.id_scrawler_image_view);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return canvas.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) canvas.getDrawable()).getBitmap().getWidth() > 1;
            }
        });
        int y = canvas.getHeight() / 2;

        controller.get().findViewById(R.id.id_go_back).performClick();
        stroke(canvas, 40, 160, y);
        Bitmap drawn = drawn(canvas);
        assertEquals(Color.parseColor("#fe0000"), drawn.getPixel(100, y));
        assertEquals(Color.WHITE, drawn.getPixel(100, y + 20));

        // moving the picture draws nothing
        controller.get().findViewById(R.id.id_divider_1).performClick();
        stroke(canvas, 40, 160, y + 40);
        assertTrue(drawn(canvas).getPixel(100, y + 40) != Color.parseColor("#fe0000"));

        controller.get().findViewById(R.id.id_go_back_1).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAPictureTheDoodleCloses() {
        ActivityController<ActScrawler> controller = Robolectric.buildActivity(ActScrawler.class).setup();
        assertTrue(controller.get().isFinishing());
        assertFalse(controller.get().getWindow().getDecorView().findViewById(R.id.id_scrawler_image_view) != null);
    }
}
