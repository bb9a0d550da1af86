/*
 * Base listener that turns raw device orientation into a counter-rotation angle for the interface.
 * Each reading is rounded against the last kept orientation and forwarded to the camera manager.
 * It is then converted to a compensation angle, which is reported through
 * updateInterfaceOrientation only when that angle changes. Subclasses supply that callback.
 */
package com.alibaba.icbu.ocr.sdk.listener;

import android.app.Activity;
import android.view.OrientationEventListener;

import com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager;
import com.alibaba.icbu.ocr.sdk.utils.CameraUtil;

public abstract class CameraOrientationEventListener extends OrientationEventListener {

    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private CameraManager cameraManager;
    private Activity activity;
    /**
     * Last angle reported to the subclass; it can be negative after the wrap step below.
     */
    private int mOrientationCompensation = 0;

    public CameraOrientationEventListener(Activity activity, CameraManager cameraManager) {

        super(activity);
        this.activity = activity;
        this.cameraManager = cameraManager;
    }

    abstract public void updateInterfaceOrientation(int orientation);


    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == ORIENTATION_UNKNOWN) return;
        // Rounding is given the previous orientation, which starts as ORIENTATION_UNKNOWN.
        mOrientation = CameraUtil.roundOrientation(orientation, mOrientation);
        if (cameraManager != null) {
            cameraManager.setOrientation(mOrientation);
        }
        CameraUtil.getDisplayRotation(activity);
        int orientationCompensation = mOrientation;
        // Swap 90 and 270 so the interface rotates against the device
        if (orientationCompensation == 90) {
            orientationCompensation += 180;
        } else {
            if (orientationCompensation == 270) {
                orientationCompensation -= 180;
            }
        }

        // Keeps the step from the last value short: going from 0 to a compensation of 270 becomes
        // -90, a 90-degree turn instead of 270.
        if (orientationCompensation - mOrientationCompensation >= 270) {
            orientationCompensation -= 360;
        }
        if (mOrientationCompensation != orientationCompensation) {
            mOrientationCompensation = orientationCompensation;
            updateInterfaceOrientation(mOrientationCompensation);
        }
    }

    public int getmOrientationCompensation() {
        return mOrientationCompensation;
    }
}
