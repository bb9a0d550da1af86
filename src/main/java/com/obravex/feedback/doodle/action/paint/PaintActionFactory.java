/*
 * Builds freehand-stroke doodle actions. The constructor sets up a single template paint: an
 * anti-aliased, 5-pixel, round-jointed and round-capped red stroke. Each buildAction call passes
 * that template and the doodleType key to a new PaintDoodleAction.
 */
package com.obravex.feedback.doodle.action.paint;

import android.graphics.Paint;

import com.obravex.feedback.doodle.action.DoodleAction;
import com.obravex.feedback.doodle.action.DoodleActionFactory;

public class PaintActionFactory implements DoodleActionFactory {
    public static final String TYPE = "doodleType";

    private Paint mPaintTemplate;

    public PaintActionFactory() {
        mPaintTemplate = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTemplate.setStyle(Paint.Style.STROKE);
        mPaintTemplate.setStrokeWidth(5f);
        mPaintTemplate.setStrokeJoin(Paint.Join.ROUND);
        mPaintTemplate.setStrokeCap(Paint.Cap.ROUND);
        // ARGB value: fully opaque red.
        mPaintTemplate.setColor(0xFFFF0000);

    }

    @Override
    public DoodleAction buildAction() {
        return new PaintDoodleAction(TYPE, mPaintTemplate);
    }
}
