package com.alibaba.intl.android.picture.widget.gesture;

import android.graphics.PointF;

public class MathUtils {

    public static float distance(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Angle of the vector from p1 to p2 in radians, 0 along +x.
     */
    public static float angle(PointF p1, PointF p2) {
        return (float) Math.atan2(p2.y - p1.y, p2.x - p1.x);
    }
}
