package com.ali.crm.uikit.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one for each real page; the dot of the shown page is filled
 * white, the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewFlow viewFlow;
    private int currentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintInactive.setStyle(Paint.Style.FILL);
        mPaintInactive.setColor(Color.argb(0x99, 0x88, 0x88, 0x88));
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintActive.setColor(Color.WHITE);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void update() {
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    /**
     * The filled dot's index among the real pages.
     */
    int getActiveIndex() {
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        return count > 0 ? currentPosition % count : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        if (count <= 0) {
            return;
        }
        float spacing = radius * 3;
        float left = (getWidth() - (count - 1) * spacing) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, i == getActiveIndex() ? mPaintActive : mPaintInactive);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        int desiredWidth = (int) (count * radius * 3 + getPaddingLeft() + getPaddingRight());
        int desiredHeight = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }
}
