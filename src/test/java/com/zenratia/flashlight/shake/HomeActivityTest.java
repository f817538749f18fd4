/*
 * Robolectric tests for the home screen and the screens it leads to. They cover the camera
 * permission through Dexter, settings and privacy policy, the remove-ads purchase flow, EEA ad
 * consent, ad view visibility, the two exit paths and the daily reminder alarms. start builds
 * HomeActivity from the launcher intent. idle runs the work posted to the main looper. started
 * returns the class of the next activity started. FastSave values and shadow services such as
 * ConnectivityManager are set before start, so the screen sees them as it is created.
 */
package com.zenratia.flashlight.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.karumi.dexter.DexterActivity;
import com.zenratia.flashlight.shake.firebase.EveningReceiver;
import com.zenratia.flashlight.shake.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the whole lifecycle from create to resume, so anything done in onCreate or
        // onResume has already happened on return.
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(android.app.Activity activity) {
        // getNextStartedActivity returns null when nothing was started, and this line then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void goOffline() {
        // A null active network is what PPNClass.isOnline reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void grantedCameraPermissionOpensTheFeatureMenu() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = start();
        home.findViewById(R.id.rl_start).performClick();
        idle();
        // With the permission already granted, the start tap leads straight to the feature menu.
        assertEquals(AppFunctionActivity.class.getName(), started(home));
    }

    @Test
    public void deniedCameraPermissionAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        HomeActivity home = start();
        home.findViewById(R.id.rl_start).performClick();
        idle();
        Intent request = shadowOf(home).getNextStartedActivity();
        // Dexter asks for permissions through its own DexterActivity, so that activity is built
        // from the started intent and given a denial.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Need this permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenThePrivacyPolicyWithALoadingDialog() {
        HomeActivity home = start();
        home.findViewById(R.id.img_setting).performClick();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.rl_privacy_policy).performClick();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();

        ShadowWebView web = shadowOf(policy.webView);
        String url = "http://policy-host.example/docs/privacy_policy.html";
        assertEquals(url, web.getLastLoadedUrl());
        // The WebViewClient callbacks are called by hand, because the shadow web view records the
        // URL but runs no page load.
        web.getWebViewClient().onPageStarted(policy.webView, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Fetching Privacy & Policy", text(loading, R.id.dialog_loading_txt_message));
        web.getWebViewClient().onPageFinished(policy.webView, url);
        assertFalse(loading.isShowing());

        // a redirect starts the next page before the first has finished
        web.getWebViewClient().onPageStarted(policy.webView, url, null);
        loading = ShadowDialog.getLatestDialog();
        // Two starts followed by one finish must leave no loading dialog showing, neither the
        // first nor the latest.
        web.getWebViewClient().onPageStarted(policy.webView, url, null);
        web.getWebViewClient().onPageFinished(policy.webView, url);
        assertFalse(loading.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        info.findViewById(R.id.img_back).performClick();
        // The back image finishes the info screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void removeAdsAsksFirstAndStaysUnpaidWithoutABillingService() {
        HomeActivity home = start();
        home.findViewById(R.id.img_remove_ads).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase", text(dialog, R.id.dialog_conform_txt_header));
        // No only closes the purchase dialog.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.img_remove_ads).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Yes hands off to billing. With no billing service bound here, REMOVE_ADS stays false and
        // the button stays visible.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_remove_ads).getVisibility());

        // the purchase screen's answer is handed to the billing library: a cancelled purchase
        shadowOf(home).callOnActivityResult(32459, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // A RESPONSE_CODE of 1 is shown as the toast "onBillingError: 1", and REMOVE_ADS stays
        // unset.
        assertEquals("onBillingError: 1", ShadowToast.getTextOfLatestToast());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
    }

    @Test
    public void leavingHomeReleasesTheBillingService() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // The billing bind intent is answered with a bare Binder, so the bind succeeds and its
        // connection is recorded.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), new Binder());
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the bare binder answers no billing call
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // One connection after setup shows home bound the billing service once, and destroy must
        // unbind it, leaving none.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        home.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void eeaUserIsAskedForConsentAndNoMeansNonPersonalisedAds() {
        // Set before start, so home treats the user as EEA as it opens and shows the consent
        // dialog from PPNClass.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ads Consent", text(dialog, R.id.dialog_conform_txt_header));
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        // No marks consent as set and asks for non-personalised ads.
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    @Test
    public void adViewsStayOnlyForAPlayStoreInstallOnlineWithAdsNotRemoved() {
        // The Play Store is recorded as installer and the Application's onCreate is run again, so
        // it stores GOOGLE_PLAY_STORE_USER_ONLY as true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        HomeActivity home = start();
        idle();
        // Online, installed from the Play Store and with ads not removed, the ad layout stays
        // visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());

        // Going offline before a new start must hide both the ad layout and the static layout.
        goOffline();
        home = start();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.static_layout).getVisibility());
    }

    @Test
    public void removedAdsHideTheAdViewsAndSetNoReminders() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity home = start();
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.static_layout).getVisibility());
        // With ads removed, no reminder alarm is scheduled.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void backOnlineOpensTheExitScreenWhoseYesFinishes() {
        HomeActivity home = start();
        home.onBackPressed();
        // Online, Back opens an alert dialog, and its positive button leads to home finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineAsksInTheExitDialog() {
        goOffline();
        HomeActivity home = start();
        // Offline, Back shows PPNClass's Exit dialog instead. No there leaves home running and Yes
        // finishes it.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(dialog, R.id.dialog_conform_txt_header));
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dailyRemindersAt10And20ShowANotificationThatOpensTheApp() {
        start();
        idle();
        // Starting home is expected to save a Firebase token in the FastSave preferences file.
        assertNotNull(app.getSharedPreferences("FastSave", Context.MODE_PRIVATE).getString("fire_base_token", null));

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // MorningReceiver must fire at 10. Any other receiver must be EveningReceiver and fire
            // at 20.
            int hour = receiver.equals(MorningReceiver.class.getName()) ? 10 : 20;
            assertTrue(hour == 10 || receiver.equals(EveningReceiver.class.getName()));
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Each alarm repeats daily and first fires in the future, so once today's hour has
            // passed it falls on a later day.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }

        // Each receiver is called directly. Together they must post exactly two notifications,
        // each opening HomeActivity.
        new MorningReceiver().onReceive(app, new Intent());
        new EveningReceiver().onReceive(app, new Intent());
        List<Notification> notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    private static String text(Dialog dialog, int id) {
        // Reads a TextView inside a dialog's content, and throws if that id is absent or is not a
        // TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
