/*
 * Launches the app as the launcher would: it gets the package's launch intent, builds HomeActivity
 * with it and checks the state that follows. print walks the content view tree depth first. It
 * writes one indented line per view with its class, resource id, text and visibility, so the
 * console shows how the home screen is laid out.
 */
package com.zenratia.flashlight.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start (README): the launcher activity that the manifest names, on top of the Application,
// printed as the home screen shows it.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheLauncherActivityAndShowsTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so views and listeners exist before any
        // checks.
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(
                HomeActivity.class, launch).setup().get();

        // launch is null if the manifest names no launcher activity, and getComponent would then
        // throw here.
        System.out.println("Started " + app.getClass().getSimpleName() + ", then " + launch.getComponent().getShortClassName());
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "");

        assertTrue(app instanceof FireBaseInitializeApp);
        assertEquals("ca-app-pub-3940256099942544/2247696110", PPNHelper.ad_mob_native_ad_id);
        assertEquals("FIRE_BASE_KEY_PLACEHOLDER", PPNHelper.fire_base_key);
        // The default passed is true, so this passes only if the flag was actually saved as false.
        // No installer package is set in this test.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_start).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_setting).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_remove_ads).getVisibility());
    }

    private static void print(View view, String indent) {
        // NO_ID is checked first because such views have no resource entry name to look up.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // A TextView prints its text and any other view prints its content description. A null
        // from either prints nothing.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // Any state other than VISIBLE or GONE is labelled invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text == null ? "" : " \"" + text + "\"") + " " + visibility);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
