/*
 * A foreground service that reads the accelerometer and toggles the torch through the static
 * CameraParameter state. onCreate posts the ongoing notification and registers the listener.
 * onSensorChanged turns each reading into a g-force and debounces the jolts. onDestroy stops
 * listening, switches the light off and releases the shared camera.
 */
package com.zenratia.flashlight.shake.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.zenratia.flashlight.shake.CameraParameter;
import com.zenratia.flashlight.shake.classes.NotificationHelper;

// Shake to light: while it runs, each shake of the phone switches the torch on or off.
public class ShakeBackgroundService extends Service implements SensorEventListener {

    // A shake is a jolt of this many g; a phone lying still or carried reads about 1 g.
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    // Jolts closer together than this belong to the same shake.
    private static final long SHAKE_SLOP_TIME_NS = 500000000L;

    /**
     * Kept so onDestroy can unregister. On a device with no accelerometer nothing is registered,
     * and shakes are never seen.
     */
    private SensorManager sensorManager;
    /**
     * Long.MIN_VALUE means no shake has been counted yet.
     */
    private long shake_time = Long.MIN_VALUE;

    @Override
    public void onCreate() {
        super.onCreate();
        // The ongoing notification keeps the service in the foreground while it listens. Id 1
        // names that notification.
        startForeground(1, NotificationHelper.builder(this, "Shake your phone to switch the light on or off.")
                .setOngoing(true).build());

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. This reruns
        // onCreate and registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: a phone lying still reads about (0, 0, 9.81) m/s². That gives gX 0, gY 0 and gZ
        // 1, so gForce is 1.0, well under 2.7.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            // A jolt within 0.5 s of the last counted one is dropped, so one shake with several
            // peaks toggles only once. The MIN_VALUE test comes first because subtracting
            // Long.MIN_VALUE from a timestamp would overflow.
            if (shake_time != Long.MIN_VALUE && event.timestamp - shake_time < SHAKE_SLOP_TIME_NS) {
                return;
            }
            shake_time = event.timestamp;

            // setCamera is called before is_torch_on is read to choose the direction of the
            // toggle.
            CameraParameter.setCamera();
            if (CameraParameter.is_torch_on) {
                CameraParameter.flash_off_mode();
            } else {
                CameraParameter.torch_mode();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        // The light goes off and the shared camera is released and set to null, so other users of
        // CameraParameter are not left holding a released camera.
        CameraParameter.flash_off_mode();
        if (CameraParameter.camera != null) {
            CameraParameter.camera.release();
            CameraParameter.camera = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
