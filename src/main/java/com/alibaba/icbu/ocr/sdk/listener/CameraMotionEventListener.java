/*
 * Drives auto-capture from the accelerometer. Once enabled, each reading is compared axis by axis
 * with the previous one, and any jump above the threshold cancels a capture message queued on the
 * handler. A reading with no large jump posts MSG_AUTO_TAKE_PICTURE with a 2500 ms delay if none
 * is queued, so the capture fires only if no later reading shows motion first. enable and disable
 * guard registration with a flag so repeated calls do nothing.
 */
package com.alibaba.icbu.ocr.sdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;
import com.alibaba.icbu.ocr.sdk.utils.Logger;

/**
 * 用来监听用户动作, 实现自动拍照功能
 */
public class CameraMotionEventListener implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mSensor;

    private Context context;
    private Handler handler;

    private static String TAG = CameraMotionEventListener.class.getSimpleName();
    /**
     * Previous reading per axis; it starts at zero, so the first reading of a device at rest shows
     * gravity as a jump and counts as motion.
     */
    private float[] originalAcceleration = new float[3];
    private float[] motion = new float[3];

    private final float THRESHOLD = 0.5f;
    /**
     * True while a capture message is queued; it stops a run of steady readings from posting
     * duplicates.
     */
    private boolean messageHasBeenSent = false;
    private boolean mEnabled = false;


    public CameraMotionEventListener(Context context, Handler handler) {

        this.context = context;

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


        this.handler = handler;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean freeze = false;
        for (int i = 0; i < 3; i++) {
            this.motion[i] = Math.abs(event.values[i] - originalAcceleration[i]);
            originalAcceleration[i] = event.values[i];
            // Example: previous 0.2, current 0.8 gives 0.6 > 0.5, so the queued capture is removed
            // and this event posts no new one.
            if (this.motion[i] > THRESHOLD) {
                Logger.d(TAG, "motion[" + i + "]: " + this.motion[i]);
                if(this.handler != null && messageHasBeenSent){
                    this.handler.removeMessages(CameraActivity.MSG_AUTO_TAKE_PICTURE);
                    messageHasBeenSent = false;
                }
                freeze = true;
            }
        }

        if (!freeze && this.handler != null && !messageHasBeenSent) {

            this.handler.sendEmptyMessageDelayed(CameraActivity.MSG_AUTO_TAKE_PICTURE,2500);
            messageHasBeenSent = true;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void enable() {
        if (!mEnabled) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mEnabled = true;
        }
    }

    public void disable() {
        if (mEnabled) {
            mSensorManager.unregisterListener(this);
            mEnabled = false;
        }
    }

}
