/*
 * Robolectric tests for the AppFunctionActivity tiles and the flash and police-light screens.
 * setUp registers camera 0 with the shadow CameraManager, so torch() can read torch state back. It
 * also gives the shadow media player data for the siren raw resource. open taps a menu tile,
 * asserts which screen it started and builds that screen from the same intent. It returns the
 * controller so tests can drive pause, stop and resume. Blink patterns are stepped by advancing
 * the main looper with idleFor.
 */
package com.zenratia.flashlight.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

// The feature menu and the screens it opens: torch with blink mode, police light.
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        // Each test gets a fresh instance, so the camera and media registration below run again
        // before every test.
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Without a registered camera there is no id 0 whose torch mode can be set or read.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The siren is addressed by its android.resource URI with the raw resource id. MediaInfo
        // gives a 1000 ms duration and no preparation delay, so prepare completes at once instead
        // of the source being treated as unknown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.siren),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    // Opens a tile of the feature menu, as the home screen starts it, and builds the screen it starts.
    private <T extends android.app.Activity> ActivityController<T> open(int tile, Class<T> screen) {
        // A new menu is built on each call, so its started-activity queue holds only this tile's
        // intent.
        AppFunctionActivity menu = Robolectric.buildActivity(AppFunctionActivity.class).setup().get();
        menu.findViewById(tile).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The class name is compared before the screen is built, so a tile opening the wrong
        // screen fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(android.app.Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private boolean torch() {
        // Reads the shadow's record of camera 0's torch, as set when the screen calls
        // setTorchMode.
        return shadowOf(cameraManager).getTorchMode("0");
    }

    @Test
    public void featureMenuOpensEachScreenAndBackFinishes() {
        // open asserts the target screen itself, so these calls need no further checks.
        open(R.id.img_shake, ShakeActivity.class);
        open(R.id.img_dj, DJLightActivity.class);
        open(R.id.img_police, PoliceLightActivity.class);
        AppFunctionActivity menu = Robolectric.buildActivity(AppFunctionActivity.class).setup().get();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void torchSwitchesOnAndOffWithTheScreenBrightness() {
        ActivityController<FlashActivity> controller = open(R.id.img_flash, FlashActivity.class);
        FlashActivity flash = controller.get();
        // The first tap lights the torch, shows fic_torch_on and sets window brightness to 0.9.
        // The next tap undoes all three, with brightness 0.4.
        flash.findViewById(R.id.img_torch).performClick();
        assertTrue(torch());
        assertEquals(R.drawable.fic_torch_on, shadowOf(((android.widget.ImageView) flash.findViewById(R.id.img_torch)).getDrawable()).getCreatedFromResId());
        assertEquals(0.9f, flash.getWindow().getAttributes().screenBrightness, 0.001f);

        flash.findViewById(R.id.img_torch).performClick();
        assertFalse(torch());
        assertEquals(0.4f, flash.getWindow().getAttributes().screenBrightness, 0.001f);

        flash.findViewById(R.id.img_torch).performClick();
        // Leaving the screen while the torch is lit must switch it off.
        controller.pause().stop();
        assertFalse(torch());
        // back on the screen, the torch is off and one tap lights it
        controller.start().resume();
        assertEquals(R.drawable.fic_torch_off, shadowOf(((android.widget.ImageView) flash.findViewById(R.id.img_torch)).getDrawable()).getCreatedFromResId());
        flash.findViewById(R.id.img_torch).performClick();
        assertTrue(torch());
    }

    @Test
    public void blinkModeFollowsTheOnOffLengthsWithinTenToHundred() {
        FlashActivity flash = open(R.id.img_flash, FlashActivity.class).get();
        // Blink controls stay hidden until blink mode is chosen, and that choice is also saved as
        // is_blink.
        assertEquals(View.INVISIBLE, flash.findViewById(R.id.rl_blink_display).getVisibility());
        flash.findViewById(R.id.rl_blink_torch).performClick();
        assertTrue(FastSave.getInstance().getBoolean("is_blink", false));
        assertEquals(View.VISIBLE, flash.findViewById(R.id.rl_blink_display).getVisibility());

        // Each tap moves a value 10 points. From 50, twelve plus taps stop at 100, and twelve
        // minus taps from 100 stop at 10, never 0.
        click(flash, R.id.rl_blink_display_plus, 12);
        assertEquals("100%", text(flash, R.id.tv_blink_display_value));
        assertEquals(100, FastSave.getInstance().getInt("OnDelay", 0));
        click(flash, R.id.rl_blink_display_minus, 12);
        assertEquals("10%", text(flash, R.id.tv_blink_display_value));
        click(flash, R.id.rl_blink_off_plus, 2);
        assertEquals("30%", text(flash, R.id.tv_blink_off_value));
        // From 30, five minus taps would reach -20, so OffDelay clamps at 10.
        click(flash, R.id.rl_blink_off_minus, 5);
        assertEquals(10, FastSave.getInstance().getInt("OffDelay", 0));

        // 10 steps on, then 10 off, one a millisecond
        flash.findViewById(R.id.img_torch).performClick();
        // With on and off both 10 steps of 1 ms, the torch is on for ms 0–9, off for 10–19 and on
        // again from 20. The checks at 5, 15 and 25 ms land in each phase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertTrue(torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(torch());

        // stopped midway through a longer pattern, then started again with a shorter one
        flash.findViewById(R.id.img_torch).performClick();
        // OnDelay is raised to 100 before the restart, and 50 ms later the torch is stopped in the
        // middle of its on phase.
        click(flash, R.id.rl_blink_display_plus, 9);
        flash.findViewById(R.id.img_torch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        flash.findViewById(R.id.img_torch).performClick();
        // After OnDelay is set back to 10, the restart must begin a new on phase and not resume
        // the old count, so the torch is on at 5 ms.
        click(flash, R.id.rl_blink_display_minus, 9);
        flash.findViewById(R.id.img_torch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertTrue(torch());

        // Normal mode stops the blinking, switches the torch off, clears is_blink and hides the
        // blink controls.
        flash.findViewById(R.id.rl_normal_torch).performClick();
        assertFalse(torch());
        assertFalse(FastSave.getInstance().getBoolean("is_blink", true));
        assertEquals(View.INVISIBLE, flash.findViewById(R.id.rl_blink_off).getVisibility());
    }

    @Test
    public void torchOnOlderDevicesUsesTheCameraAndReleasesItOnLeaving() {
        // The real level is saved so finally can restore it, since SDK_INT is a static field that
        // later tests in the same JVM read.
        int sdk = Build.VERSION.SDK_INT;
        // Level 22 is below API 23, which added CameraManager.setTorchMode, so the screen must
        // drive the older Camera API.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            // The activity is built after SDK_INT changes, so its setup already sees level 22.
            ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
            Camera camera = controller.get().camera;
            controller.get().findViewById(R.id.img_torch).performClick();
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            // Back sets the flash mode off, but the camera is released only when the activity is
            // destroyed.
            controller.get().onBackPressed();
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
            controller.pause().stop().destroy();
            assertTrue(shadowOf(camera).isReleased());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void policeLightBlinksWithASirenAndItsVolumeAndSpeedControls() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 1, so steps both up and down can be checked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        ActivityController<PoliceLightActivity> controller = open(R.id.img_police, PoliceLightActivity.class);
        PoliceLightActivity police = controller.get();
        assertTrue(police.mediaPlayer.isPlaying());
        assertTrue(police.mediaPlayer.isLooping());
        // The siren plays on a loop as soon as the screen opens, and at the default 50% the blink
        // animation lasts 300 ms.
        assertEquals(300, police.findViewById(R.id.rl_color1).getAnimation().getDuration());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The label is 100/max in integer maths per volume step, so with a max of 15, volume 1
        // shows 6% and volume 2 shows 13%.
        assertEquals(100 / max + "%", text(police, R.id.tv_volume_value));
        assertEquals("50%", text(police, R.id.tv_blink_value));

        // The screen handles the hardware volume keys itself. Each press moves the music stream
        // one step and updates the label.
        police.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(200 / max + "%", text(police, R.id.tv_volume_value));
        police.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(100 / max + "%", text(police, R.id.tv_volume_value));

        police.findViewById(R.id.rl_volume_plus).performClick();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Three minus taps from 2 stop at 0, so the volume does not go below zero.
        click(police, R.id.rl_volume_minus, 3);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // 25 plus taps run past the top. police_speed clamps at 100, the label shows 100%, and the
        // animation takes the new 100 ms duration.
        click(police, R.id.rl_blink_plus, 25);
        assertEquals(100, FastSave.getInstance().getInt("police_speed", 0));
        assertEquals(40, FastSave.getInstance().getInt("police_speed_per", 0));
        assertEquals("100%", text(police, R.id.tv_blink_value));
        assertEquals(100, police.findViewById(R.id.rl_color1).getAnimation().getDuration());
        // 45 minus taps run past the bottom, clamping police_speed at 500 and the label at 0%.
        click(police, R.id.rl_blink_minus, 45);
        assertEquals(500, FastSave.getInstance().getInt("police_speed", 0));
        assertEquals("0%", text(police, R.id.tv_blink_value));

        controller.pause();
        // isReallyPlaying reports the shadow player's actual playback, which pausing the screen
        // must stop.
        assertFalse(shadowOf(police.mediaPlayer).isReallyPlaying());
    }
}
