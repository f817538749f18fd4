/*
 * Lets the user switch the shake-to-light background service on and off, keeping the saved SERVICE
 * flag, the running ShakeBackgroundService and a frame animation in step. onCreate first brings
 * the service and animation in line with the stored flag, then attaches the switch listener. The
 * listener checks for a camera flash before it accepts a change. Each resume bumps a stored visit
 * counter and runs the same ad-consent chain as PoliceLightActivity to show or hide the banner.
 */
package com.zenratia.flashlight.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenratia.flashlight.shake.classes.PrefManager;
import com.zenratia.flashlight.shake.service.ShakeBackgroundService;

@SuppressLint("NewApi")
public class ShakeActivity extends Activity {

    /**
     * Static reference set in onCreate and passed to PPNClass.DoConsentProcess.
     */
    public static Activity shake_activity;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView mAdView;
    SwitchCompat switch_service;
    ImageView img_shake;
    /**
     * Stored SERVICE flag read once in onCreate; later changes go straight to PrefManager.
     */
    boolean prefService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shake);
            shake_activity = this;

            switch_service = findViewById(R.id.switch_service);
            img_shake = findViewById(R.id.img_shake);
            // The background must be an AnimationDrawable, because the casts below start and stop
            // it as a frame animation.
            img_shake.setBackgroundResource(R.drawable.dra_animation_shake);

            prefService = PrefManager.getService("SERVICE", this);

            // The switch is set here, before its listener is attached, so this first sync does not
            // run the flash check or save the flag again.
            if (prefService) {
                switch_service.setChecked(true);
                startService(new Intent(ShakeActivity.this,ShakeBackgroundService.class));
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) img_shake.getBackground();
                frameAnimation.start();
            } else {
                switch_service.setChecked(false);
                stopService(new Intent(ShakeActivity.this,ShakeBackgroundService.class));
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) img_shake.getBackground();
                frameAnimation.stop();
            }

            switch_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The flash check runs on every toggle, before any service or preference
                    // change.
                    final Boolean hasCameraFlash = getApplicationContext().getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

                    if (hasCameraFlash) {
                        if (isChecked) {
                            PrefManager.setService("SERVICE", true, ShakeActivity.this);
                            startService(new Intent(ShakeActivity.this,ShakeBackgroundService.class));

                            AnimationDrawable frameAnimation =
                                    (AnimationDrawable) img_shake.getBackground();
                            frameAnimation.start();
                        } else {

                            PrefManager.setService("SERVICE", false, ShakeActivity.this);
                            stopService(new Intent(ShakeActivity.this,ShakeBackgroundService.class));

                            AnimationDrawable frameAnimation =
                                    (AnimationDrawable) img_shake.getBackground();
                            frameAnimation.stop();
                        }
                    } else {
                        // Without a camera flash the change is refused: an alert is shown, SERVICE
                        // is saved as false and the switch is turned back off.
                        final AlertDialog alert = new AlertDialog.Builder(
                                ShakeActivity.this).create();
                        alert.setTitle("Error !!");
                        alert.setMessage("Your device doesn't support Flash Light ! ");
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int which) {
                                        alert.dismiss();
                                    }
                                });
                        alert.show();
                        PrefManager.setService("SERVICE", false, ShakeActivity.this);
                        switch_service.setChecked(false);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the counter under "key" in the private "pref_key" preferences; commit writes it
     * synchronously.
     */
    public void setVisitCount(final int count) {
        SharedPreferences shared_preferences = getSharedPreferences("pref_key",
                MODE_PRIVATE);

        SharedPreferences.Editor editor = shared_preferences.edit();

        editor.putInt("key", count);
        editor.commit();
    }


    /**
     * Returns 0 when no count has been stored.
     */
    public int getVisitCount() {
        SharedPreferences shared_preferences = getSharedPreferences("pref_key",
                MODE_PRIVATE);
        return shared_preferences.getInt("key", 0);
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            int current_preference = getVisitCount();

            // Values 1 and 3 are left as they are and any other value is incremented, so a first
            // resume turns 0 into 1 and later resumes keep it at 1.
            if (current_preference == 1 || current_preference == 3) {

            } else {
                current_preference++;
                setVisitCount(current_preference);
            }
            AdMobConsent();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same gating as the police screen: ads are removed or the device is offline → hidden; EEA
     * user without consent → consent process; otherwise AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (PPNClass.isOnline(ShakeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(ShakeActivity.this, shake_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // A banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad layout is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" asks AdMob for non-personalized ads and is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Old views are removed and the previous AdView destroyed because each resume builds a
        // fresh banner.
        rel_ad_layout.removeAllViews();
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(PPNHelper.ad_mob_banner_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

}
