/*
 * Base for one undoable doodle operation. It keeps a non-null type string and the doodle size,
 * subclasses record touches through start, moveTo and stop, and they paint onto a bitmap canvas in
 * draw.
 */
package com.obravex.feedback.doodle.action;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

public abstract class DoodleAction {

    protected final String mActionType;
    protected int mDoodleWidth;
    protected int mDoodleHeight;

    public DoodleAction(@NonNull String type) {
        checkNotNull(type, "DoodleAction Type can not be null");
        mActionType = type;
    }

    /**
     * The manager sets this from the original bitmap right after building the action, and the
     * mosaic action uses it as its layer bounds.
     */
    public void setDoodleSize(int doodleWidth, int doodleHeight) {
        mDoodleWidth = doodleWidth;
        mDoodleHeight = doodleHeight;
    }

    /**
     * Throws NullPointerException with msg rather than returning false, so the result is always
     * true.
     */
    protected boolean checkNotNull(Object object, String msg) {
        if (object == null) {
            throw new NullPointerException(msg);
        }
        return true;
    }

    public String getActionType() {
        return mActionType;
    }

    /**
     * 开启一个涂鸦操作, down事件
     *
     * @param bitX
     * @param bitY
     */
    public abstract void start(float bitX, float bitY);

    /**
     * 涂鸦操作期中的生命周期
     *
     * @param bitX
     * @param bitY
     */
    public abstract void moveTo(float bitX, float bitY);

    /**
     * 结束这个Action的记录, up/cancel事件
     */
    public void stop() {
    }

    /**
     * 将当前action绘制到指定Bitmap画板上
     *
     * @param bitmapCanvas 图片的画板
     */
    public abstract void draw(Canvas bitmapCanvas);

    /**
     * @return 这个Action是否是一个有效的涂鸦操作
     */
    public abstract boolean isValidate();

    /**
     * 撤销一次操作, 如果没有, 则什么都不操作
     *
     * @return 是否成功撤销了一次操作
     */
    public abstract boolean undo();
}
