/*
 * Robolectric tests of shake-to-light. They cover the activity's switch starting and stopping the
 * background service, accelerometer readings sent through the shadow SensorManager toggling the
 * torch, and a device with no flash. The tests read torch state from CameraParameter's static
 * camera and is_torch_on fields. Those fields outlive a single test, so setUp clears them before
 * each one.
 */
package com.zenratia.flashlight.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.appcompat.widget.SwitchCompat;

import com.zenratia.flashlight.shake.classes.PrefManager;
import com.zenratia.flashlight.shake.service.ShakeBackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeToLightTest {

    /**
     * JUnit makes a new instance for each test, so these fields are rebuilt every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        // The shadow SensorManager starts with no sensors, so each test registers this fake
        // accelerometer before anything listens.
        shadowOf(sensors).addSensor(accelerometer);
        // These static fields would otherwise carry one test's camera and torch state into the
        // next. Clearing them lets assertNull(camera) prove that this test opened none.
        CameraParameter.camera = null;
        CameraParameter.is_torch_on = false;
    }

    private SwitchCompat openWithFlash(boolean hasFlash) {
        // The flash feature is set before the activity is built, so anything it checks during or
        // after setup() sees this value.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        return Robolectric.buildActivity(ShakeActivity.class).setup().get().findViewById(R.id.switch_service);
    }

    // An accelerometer reading of x sideways plus gravity, at the given millisecond.
    private void move(float x, long ms) {
        // Timestamps are in nanoseconds. For example, move(30, 1000) sends x=30, y=0, z=9.80665 at
        // 1,000,000,000 ns.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, SensorManager.GRAVITY_EARTH}).setTimestamp(ms * 1000000L).build());
    }

    private static String flashMode() {
        // This throws a NullPointerException if no camera was opened, so it is only called after a
        // shake is expected to have lit the torch.
        return CameraParameter.camera.getParameters().getFlashMode();
    }

    @Test
    public void switchRunsTheServiceAndEachShakeTogglesTheTorch() {
        SwitchCompat switch_service = openWithFlash(true);
        switch_service.performClick();
        assertTrue(PrefManager.getService("SERVICE", app));
        // Turning the service on is expected to start the shake image's frame animation.
        assertTrue(((AnimationDrawable) ((android.view.View) switch_service.getParent()).findViewById(R.id.img_shake).getBackground()).isRunning());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ShakeBackgroundService.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent the activity actually started, then started with
        // flags 0 and startId 1, as the system would.
        ServiceController<ShakeBackgroundService> service = Robolectric.buildService(ShakeBackgroundService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // The first hard shake at 1000 ms lights the torch. A reverse shake only 200 ms later is
        // expected to leave it lit. A shake at 2000 ms turns it off.
        move(30, 1000);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        move(-30, 1200);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        move(30, 2000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        // One more shake is sent before teardown, so the checks after destroy run once the service
        // has been handling events.
        move(30, 3000);

        // A fresh activity reads the stored preference, so its switch shows the service as on.
        assertTrue(openWithFlash(true).isChecked());
        switch_service.performClick();
        assertFalse(PrefManager.getService("SERVICE", app));
        // Robolectric only records the stop request, so the service is destroyed by hand below.
        assertEquals(ShakeBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // The service itself is the sensor listener, and destroying it must unregister it.
        assertFalse(shadowOf(sensors).hasListener(service.get()));
        assertNull(CameraParameter.camera);
        assertFalse(CameraParameter.is_torch_on);
    }

    @Test
    public void aStillOrWalkingPhoneLeavesTheTorchAlone() {
        // The service is only created here, not given a start command. The test expects readings
        // of 0 and 15 sideways never to open the camera.
        Robolectric.buildService(ShakeBackgroundService.class).create();
        move(0, 1000);
        move(15, 2000);
        assertNull(CameraParameter.camera);
    }

    @Test
    public void withoutAFlashTheSwitchGoesBackOffWithAnError() {
        SwitchCompat switch_service = openWithFlash(false);
        switch_service.performClick();
        assertEquals("Error !!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(switch_service.isChecked());
        assertFalse(PrefManager.getService("SERVICE", app));
        // Null means the activity started no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
