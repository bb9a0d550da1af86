// Stand-in for the code-scanning SDK, which no registry serves: the frame over the camera preview that
// shows where to hold the code; a square of VIEWFINDER_WIDTH pixels in the middle of the view.
package com.taobao.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public static int VIEWFINDER_WIDTH = 400;

    private final Paint paint = new Paint();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int half = Math.min(VIEWFINDER_WIDTH, Math.min(getWidth(), getHeight())) / 2;
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        canvas.drawRect(x - half, y - half, x + half, y + half, paint);
    }
}
