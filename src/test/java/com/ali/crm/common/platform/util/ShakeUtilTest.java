package com.ali.crm.common.platform.util;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakeUtilTest {
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private int shakes;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    private void move(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
    }

    private ShakeUtil listen() {
        return new ShakeUtil(RuntimeEnvironment.getApplication(), new ShakeUtil.OnShakeListener() {
            @Override
            public void onShack() {
                shakes++;
            }
        });
    }

    @Test
    public void aHardShakeIsReported() {
        listen();

        move(2f, 35f, 9.8f);

        assertEquals(1, shakes);
    }

    @Test
    public void gravityAndOrdinaryMovesAreNotShakesAndAStoppedListenerHearsNothing() {
        ShakeUtil shake = listen();
        move(0f, 0f, 9.8f);
        move(-29.9f, 12f, 9.8f);
        assertEquals(0, shakes);
        move(0f, 0f, -31f);
        assertEquals(1, shakes);

        shake.stop();
        assertFalse(sensors.hasListener(shake));
        move(40f, 40f, 40f);
        assertEquals(1, shakes);

        shake.start();
        move(40f, 0f, 0f);
        assertEquals(2, shakes);
    }
}
