/*
 * Decays a fling velocity over successive animation steps, reporting each step's movement to a
 * listener until the motion dies down.
 */
package com.alibaba.intl.android.picture.widget.gesture;

public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = 0.85f;
    private float threshold = 10f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(final GestureImageView view, final long timeInMillis) {
        // Offset is velocity per second times elapsed seconds; velocityX 1000 over 16 ms gives 16,
        // after which velocityX becomes 850 with the default factor.
        final float offsetX = velocityX * (timeInMillis / 1000f);
        final float offsetY = velocityY * (timeInMillis / 1000f);
        velocityX *= factor;
        velocityY *= factor;
        // the fling goes on only while both velocities stay above the threshold
        final boolean over = !(Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);
        if (listener != null) {
            listener.onMove(offsetX, offsetY);
            if (over) {
                listener.onComplete();
            }
        }
        // true asks for another step; the listener's onComplete fires on the same step that
        // returns false.
        return !over;
    }

    public void setVelocityX(final float velocity) {
        this.velocityX = velocity;
    }

    public void setVelocityY(final float velocity) {
        this.velocityY = velocity;
    }

    public void setFactor(final float factor) {
        this.factor = factor;
    }

    public void setListener(final FlingAnimationListener listener) {
        this.listener = listener;
    }
}
