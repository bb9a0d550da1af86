/*
 * Contract for a stack of doodle actions over one original bitmap. Factories are registered per
 * type string, switching type starts an action from that type's factory, and draw, undo and
 * hasValidateActions cover every recorded action.
 */
package com.obravex.feedback.doodle.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;

public interface DoodleActionManager {

    void updateOriginalBitmap(Bitmap originalBitmap);

    /**
     * 切换涂鸦类型, 类型变化时开启一个新的涂鸦
     *
     * @param actionType
     */
    void changeAction(String actionType);

    String getActiveActionType();

    void registerFactory(String type, DoodleActionFactory factory);

    boolean checkHasFactory(String type);

    /**
     * 将所有Action绘制到指定Bitmap画板上
     *
     * @param bitmapCanvas
     */
    void draw(Canvas bitmapCanvas);

    /**
     * 手动指定开始一次新的Action记录
     * 自动创建这次Action, 并且添加到Action管理中
     */
    DoodleAction buildNewAction();

    /**
     * 正在进行的Action
     */
    @Nullable
    DoodleAction activeAction();

    /**
     * 尝试撤销上一次操作, 如果已经到达最开始图,则不做任何操作
     */
    void undo();

    boolean hasValidateActions();

}
