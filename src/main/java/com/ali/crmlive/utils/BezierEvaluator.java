/*
 * Moves a point along a cubic Bezier curve from the animator's start value to its end value, bent
 * by two control points fixed at construction.
 */
package com.ali.crmlive.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Blends the four points with weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3, which
        // always sum to 1; at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125, and at t = 0 and t =
        // 1 the result is exactly the start or end point.
        float leftFraction = 1 - fraction;
        PointF point = new PointF();
        point.x = leftFraction * leftFraction * leftFraction * startValue.x
                + 3 * leftFraction * leftFraction * fraction * controlPoint1.x
                + 3 * leftFraction * fraction * fraction * controlPoint2.x
                + fraction * fraction * fraction * endValue.x;
        point.y = leftFraction * leftFraction * leftFraction * startValue.y
                + 3 * leftFraction * leftFraction * fraction * controlPoint1.y
                + 3 * leftFraction * fraction * fraction * controlPoint2.y
                + fraction * fraction * fraction * endValue.y;
        return point;
    }
}
