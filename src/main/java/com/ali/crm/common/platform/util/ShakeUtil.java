/*
 * Detects shakes by listening to the default accelerometer and calling the listener's onShack
 * whenever any axis reading is above 30 in absolute value. The constructor registers at once. stop
 * unregisters, and start must be called again to resume.
 */
package com.ali.crm.common.platform.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;

/**
 * 摇一摇监听器
 * 需要重复使用的时候需要重新注册一下，用于重复启停；
 */
public class ShakeUtil implements SensorEventListener {

    private SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    /**
     * Compared against each axis on its own, in the accelerometer's units. A reading of (2, 31.5,
     * 9.8) fires because 31.5 > 30, while exactly 30 does not.
     */
    private final static int SENSOR_VALUE = 30;

    public ShakeUtil(@NonNull Context context, @NonNull OnShakeListener listener) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mOnShakeListener = listener;
        // Listening begins during construction, so a caller who wants detection to wait must call
        // stop right after creating the object.
        start();
    }

    /**
     * 响应
     */
    private void onShake() {
        if (mOnShakeListener != null) {
            mOnShakeListener.onShack();
        }
    }

    /**
     * 开始
     */
    public void start() {
        // 获得传感器类型
        int sensorType = Sensor.TYPE_ACCELEROMETER;
        // 注册
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(sensorType),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 停止检测
     */
    public void stop() {
        // Removes this listener from every sensor it was registered on.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();

        float[] values = event.values;
        // Every qualifying event calls the listener, so one shake that spans several readings can
        // trigger onShack several times.
        if (type == Sensor.TYPE_ACCELEROMETER) {
            /*
             * 任意轴数值的绝对值超过阈值，则视为摇晃
             */
            if (Math.abs(values[0]) > SENSOR_VALUE || Math.abs(values[1]) > SENSOR_VALUE
                    || Math.abs(values[2]) > SENSOR_VALUE) {
                System.out.println("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);
                onShake();
            }
        }
    }

    public interface OnShakeListener { // 摇晃接口

        public void onShack();
    }
}
