/*
 * Keeps doodle actions on a stack and builds each new one from the factory registered for the
 * current type; drawing and undo both work from that stack.
 */
package com.obravex.feedback.doodle.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Stack;

public class DoodleActionManagerImpl implements DoodleActionManager {

    private String mActionType;

    private Bitmap mOriginalBitmap;

    /**
     * The top is the newest action, and undo and checkPreviousAction look only there.
     */
    private Stack<DoodleAction> mActions = new Stack<>();

    private HashMap<String, DoodleActionFactory> mFactories = new HashMap<>();

    private DoodleAction mActiveAction;

    @Override
    public void updateOriginalBitmap(Bitmap originalBitmap) {
        mOriginalBitmap = originalBitmap;
    }

    @Override
    public void changeAction(String actionType) {
        // TextUtils.equals treats two nulls as equal, so passing the current type again keeps the
        // current action.
        if (!TextUtils.equals(mActionType, actionType)) {
            mActionType = actionType;
            checkPreviousAction();
            buildNewAction();
        }
    }

    @Override
    public String getActiveActionType() {
        return mActionType;
    }

    private void checkPreviousAction() {
        DoodleAction doodleAction = lastActiveAction();
        if (doodleAction != null) {
            if (!doodleAction.isValidate()) {
                // 删除, 不占用内存
                mActions.remove(doodleAction);
            }
        }
    }

    @Override
    public void registerFactory(String type, DoodleActionFactory factory) {
        mFactories.put(type, factory);
    }

    @Override
    public boolean checkHasFactory(String type) {
        // Null or empty types report false even if a factory was put under them.
        return !TextUtils.isEmpty(type) && mFactories.containsKey(type);
    }

    @Override
    public void draw(Canvas bitmapCanvas) {
        // Stack iteration goes bottom to top, so newer actions paint over older ones.
        for (DoodleAction action : mActions) {
            action.draw(bitmapCanvas);
        }
    }

    @Override
    public DoodleAction buildNewAction() {
        synchronized (this) {
            DoodleActionFactory doodleActionFactory = mFactories.get(mActionType);
            if (doodleActionFactory == null) {
                return null;
            }
            mActiveAction = doodleActionFactory.buildAction();
            if (mActiveAction != null) {
                // updateOriginalBitmap must have been called first, since the size comes from that
                // bitmap.
                mActiveAction.setDoodleSize(mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight());
                mActions.push(mActiveAction);
            } else {
                return null;
            }
            return mActiveAction;
        }
    }

    @Override
    public synchronized DoodleAction activeAction() {
        return mActiveAction;
    }

    private DoodleAction lastActiveAction() {
        return mActions.isEmpty() ? null : mActions.peek();
    }

    private DoodleAction popAction() {
        return mActions.isEmpty() ? null : mActions.pop();
    }

    @Override
    public void undo() {
        // Example: a mosaic top action with two paths loses one and stays. With one path left it
        // loses that path, turns invalid and is popped. An invalid top, such as the blank action
        // changeAction builds, is popped and undo repeats on the next one, so it does not use up
        // an undo. activeAction then returns null until buildNewAction runs.
        DoodleAction doodleAction = lastActiveAction();
        if (doodleAction != null) {
            if (doodleAction.isValidate()) {
                doodleAction.undo();
                if (!doodleAction.isValidate()) {
                    popAction();
                }
            } else {
                popAction();
                undo();
            }
            // 清除当前活动的Action
            mActiveAction = null;
        }
    }

    @Override
    public boolean hasValidateActions() {
        // Stops at the first valid action, and returns false for an empty stack.
        boolean hasValidate = false;
        for (DoodleAction action : mActions) {
            hasValidate |= action.isValidate();
            if (hasValidate) {
                break;
            }
        }
        return hasValidate;
    }

}
