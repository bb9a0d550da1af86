package com.alibaba.intl.android.picture.widget.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Helper class holding data about two points and vector between them.
 */
public class VectorF {

    public final PointF start = new PointF();
    public final PointF end = new PointF();
    public float length;
    public float angle; // in radians

    /**
     * Sets end point according to radius and angle.
     */
    public void calculateEndPoint() {
        // angle is in radians, with 0 along +x. Screen y grows downward, so positive angles turn
        // clockwise on screen.
        end.x = (float) (start.x + Math.cos(angle) * length);
        end.y = (float) (start.y + Math.sin(angle) * length);
    }

    /**
     * Sets coordinates of start point.
     *
     * @param pointF source of start coordinates
     */
    public void setStart(final PointF pointF) {
        start.x = pointF.x;
        start.y = pointF.y;
    }

    /**
     * Sets coordinates of end point.
     *
     * @param pointF source of end coordinates
     */
    public void setEnd(final PointF pointF) {
        end.x = pointF.x;
        end.y = pointF.y;
    }

    /**
     * Sets coordinates of start and end points from event.
     *
     * @param event motion event
     */
    public void set(final MotionEvent event) {
        // The event must carry at least two pointers, because index 1 is read.
        start.x = event.getX(0);
        start.y = event.getY(0);
        end.x = event.getX(1);
        end.y = event.getY(1);
    }

    /**
     * Calculates and returns length (distance) between start and end points.
     *
     * @return length between start and end points
     */
    public float calculateLength() {
        // The result is cached in length. calculateEndPoint uses the cached length and angle, so
        // compute them first.
        length = MathUtils.distance(start, end);
        return length;
    }

    /**
     * Calculates and returns angle between start and end points.
     *
     * @return angle between start and end points in radians
     */
    public float calculateAngle() {
        angle = MathUtils.angle(start, end);
        return angle;
    }

}
