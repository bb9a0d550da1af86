package com.ali.crmlive.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavorLayoutTest {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 400;

    /** Pixels of the bubble's red in the given rows of what the view draws. */
    private static int redPixels(FavorLayout layout, int fromY, int toY) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = fromY; y < toY; y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 0 && Color.red(p) > 0x80 && Color.green(p) < 0x80) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void aBubbleStartsAtTheBottomAndIsGoneAfterItsFlight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavorLayout layout = new FavorLayout(activity);
        layout.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, WIDTH, HEIGHT);
        assertEquals(0, redPixels(layout, 0, HEIGHT));

        layout.addFavor();

        // small and faint, just above the bottom edge
        assertTrue(redPixels(layout, HEIGHT - 30, HEIGHT) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, redPixels(layout, 0, HEIGHT));
    }
}
