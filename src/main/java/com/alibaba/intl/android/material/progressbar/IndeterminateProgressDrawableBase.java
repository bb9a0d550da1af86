/*
 * Base for indeterminate progress drawables that are animated by the Animators in mAnimators.
 * start runs them all, stop ends them, and isRunning reports whether any is running. draw keeps
 * requesting redraws while any has started, so frames continue until stop. mAnimators must be
 * non-null before any of these is called, because each one loops over it.
 */
package com.alibaba.intl.android.material.progressbar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;

abstract class IndeterminateProgressDrawableBase extends ProgressDrawableBase
        implements Animatable {

    protected Animator[] mAnimators;

    public IndeterminateProgressDrawableBase(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // invalidSelf if need
        if (isStarted()) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // Starting is skipped if any animator has already started, so repeated start calls do not
        // restart the animation.
        if (!isStarted()) {
            for (Animator animator : mAnimators) {
                animator.start();
            }
            invalidateSelf();
        }
    }

    private boolean isStarted() {
        boolean started = false;
        for (Animator animator : mAnimators) {
            if (animator.isStarted()) {
                started = true;
                break;
            }
        }
        return started;
    }

    @Override
    public void stop() {
        for (Animator animator : mAnimators) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        boolean running = false;
        for (Animator animator : mAnimators) {
            if (animator.isRunning()) {
                running = true;
                break;
            }
        }
        return running;
    }
}
