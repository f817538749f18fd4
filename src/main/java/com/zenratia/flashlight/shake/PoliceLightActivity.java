/*
 * Shows four blinking colour panels with a looping siren and lets the user tune blink speed and
 * music-stream volume. onCreate wires the views, restores the saved speed and percentage from
 * FastSave and starts four blink animations whose durations are 20 ms apart, so the panels drift
 * out of step. The speed buttons shift all four durations by 10 ms together, save the new pair and
 * restart the animations. The volume buttons and hardware volume keys share currentVolume and the
 * same percent label. Each resume creates the siren player and runs the ad-consent chain that
 * shows or hides the banner, and onPause stops and releases the player.
 */
package com.zenratia.flashlight.shake;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class PoliceLightActivity extends AppCompatActivity {

    /**
     * Static reference set in onCreate and passed to PPNClass.DoConsentProcess as the activity for
     * the consent flow.
     */
    public static Activity police_light_activity;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView mAdView;
    RelativeLayout rl_color1, rl_color2, rl_color3, rl_color4;
    RelativeLayout rl_volume_plus, rl_volume_minus, rl_blink_plus, rl_blink_minus;
    TextView tv_volume_value, tv_blink_value;
    Animation animBlink_rlcolor1, animBlink_rlcolor2, animBlink_rlcolor3, animBlink_rlcolor4;
    AudioManager audioManager;
    /**
     * Blink durations in ms; panels 2 to 4 stay at panel 1 plus 20, 40 and 60, because every speed
     * change adds or subtracts the same 10 from all four.
     */
    int currentVolume, flashdelay_rlcolor1, flashdelay_rlcolor2, flashdelay_rlcolor3, flashdelay_rlcolor4;
    /**
     * Speed step counter shown as percentvalue*100/40; starting from the defaults (delay 300,
     * percent 20) the button limits keep it in 0..40, where 0 matches delay 500 and 40 matches
     * delay 100.
     */
    int percentvalue = 0;
    int Min_volume;
    int Max_volume;
    boolean clicked = false;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_light);

        police_light_activity = this;
        findID();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Read once; every volume label divides by this value.
        Max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Min_volume = 0;

        // Defaults 20 and 300 apply only until a speed button first saves both keys.
        percentvalue = FastSave.getInstance().getInt("police_speed_per", 20);
        flashdelay_rlcolor1 = FastSave.getInstance().getInt("police_speed", 300);
        // With the default 300 the four durations become 300, 320, 340 and 360 ms.
        flashdelay_rlcolor2 = flashdelay_rlcolor1 + 20;
        flashdelay_rlcolor3 = flashdelay_rlcolor2 + 20;
        flashdelay_rlcolor4 = flashdelay_rlcolor3 + 20;

        // Integer division: 20*100/40 gives "50%", 13*100/40 gives "32%".
        tv_blink_value.setText(percentvalue * 100 / 40 + "%");

        // Durations must be set before startAnimationLayout runs at the end of onCreate, or the
        // panels would start with the duration from the animation resource.
        animBlink_rlcolor1.setDuration(flashdelay_rlcolor1);
        animBlink_rlcolor2.setDuration(flashdelay_rlcolor2);
        animBlink_rlcolor3.setDuration(flashdelay_rlcolor3);
        animBlink_rlcolor4.setDuration(flashdelay_rlcolor4);

        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer percent of the stream maximum, e.g. volume 7 of 15 gives 700/15 = "46%".
        tv_volume_value.setText(((currentVolume * 100) / Max_volume) + "%");

        pushAnimation();
        clickListener();


        // Routes the activity's volume controls to the music stream, the same stream the siren
        // plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        startAnimationLayout();

    }

    /**
     * Each panel gets its own Animation instance from findID, so each can keep its own duration.
     */
    private void startAnimationLayout() {
        rl_color1.startAnimation(animBlink_rlcolor1);
        rl_color2.startAnimation(animBlink_rlcolor2);
        rl_color3.startAnimation(animBlink_rlcolor3);
        rl_color4.startAnimation(animBlink_rlcolor4);
    }

    private void clickListener() {
        rl_volume_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Uses the cached currentVolume, kept in step by onCreate and onKeyDown, and stops
                // at Max_volume.
                if (currentVolume < Max_volume) {
                    currentVolume++;
                    tv_volume_value.setText(((currentVolume * 100) / Max_volume) + "%");
                    // Flags 0 sets the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }

            }
        });

        rl_volume_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                if (currentVolume > Min_volume) {
                    currentVolume--;
                    tv_volume_value.setText(((currentVolume * 100) / Max_volume) + "%");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            }
        });


        rl_blink_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Slows the blink by lengthening every duration, up to panel 1 at 500 ms; from 300
                // that takes 20 presses and brings percentvalue from 20 to 0.
                if (flashdelay_rlcolor1 < 500) {
                    // Animations are cleared, given new durations and started again, so all four
                    // restart together with the new timing.
                    rl_color1.clearAnimation();
                    rl_color2.clearAnimation();
                    rl_color3.clearAnimation();
                    rl_color4.clearAnimation();

                    flashdelay_rlcolor1 += 10;
                    flashdelay_rlcolor2 += 10;
                    flashdelay_rlcolor3 += 10;
                    flashdelay_rlcolor4 += 10;
                    percentvalue--;
                    tv_blink_value.setText(percentvalue * 100 / 40 + "%");
                    // Delay and percentage are saved together so the next onCreate restores a
                    // matching pair.
                    FastSave.getInstance().saveInt("police_speed", flashdelay_rlcolor1);
                    FastSave.getInstance().saveInt("police_speed_per", percentvalue);

                    animBlink_rlcolor1.setDuration(flashdelay_rlcolor1);
                    animBlink_rlcolor2.setDuration(flashdelay_rlcolor2);

                    Log.e("Firstvalue:", "" + flashdelay_rlcolor1);

                    animBlink_rlcolor3.setDuration(flashdelay_rlcolor3);
                    animBlink_rlcolor4.setDuration(flashdelay_rlcolor4);

                    Log.e("Secondvalue:", "" + flashdelay_rlcolor2);

                    rl_color1.startAnimation(animBlink_rlcolor1);
                    rl_color2.startAnimation(animBlink_rlcolor2);
                    rl_color3.startAnimation(animBlink_rlcolor3);
                    rl_color4.startAnimation(animBlink_rlcolor4);

                }
            }
        });

        rl_blink_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Speeds the blink up by shortening every duration, down to panel 1 at 100 ms;
                // from 300 that takes 20 presses and raises percentvalue from 20 to 40 (100%).
                if (flashdelay_rlcolor1 > 100) {
                    rl_color1.clearAnimation();
                    rl_color2.clearAnimation();
                    rl_color3.clearAnimation();
                    rl_color4.clearAnimation();

                    flashdelay_rlcolor1 -= 10;
                    flashdelay_rlcolor2 -= 10;
                    flashdelay_rlcolor3 -= 10;
                    flashdelay_rlcolor4 -= 10;
                    percentvalue++;
                    tv_blink_value.setText(percentvalue * 100 / 40 + "%");
                    FastSave.getInstance().saveInt("police_speed", flashdelay_rlcolor1);
                    FastSave.getInstance().saveInt("police_speed_per", percentvalue);

                    animBlink_rlcolor1.setDuration(flashdelay_rlcolor1);
                    animBlink_rlcolor2.setDuration(flashdelay_rlcolor2);

                    animBlink_rlcolor3.setDuration(flashdelay_rlcolor3);
                    animBlink_rlcolor4.setDuration(flashdelay_rlcolor4);

                    Log.e("Firstvalue:", "" + flashdelay_rlcolor1);
                    Log.e("Secondvalue:", "" + flashdelay_rlcolor2);

                    rl_color1.startAnimation(animBlink_rlcolor1);
                    rl_color2.startAnimation(animBlink_rlcolor2);
                    rl_color3.startAnimation(animBlink_rlcolor3);
                    rl_color4.startAnimation(animBlink_rlcolor4);

                }
            }
        });
    }

    /**
     * Must run before onCreate touches any view or animation; loads blink_screen_anim four times
     * so each panel has its own instance.
     */
    private void findID() {
        rl_color1 = findViewById(R.id.rl_color1);
        rl_color2 = findViewById(R.id.rl_color2);
        rl_color3 = findViewById(R.id.rl_color3);
        rl_color4 = findViewById(R.id.rl_color4);
        rl_volume_plus = findViewById(R.id.rl_volume_plus);
        rl_volume_minus = findViewById(R.id.rl_volume_minus);
        tv_volume_value = findViewById(R.id.tv_volume_value);
        tv_blink_value = findViewById(R.id.tv_blink_value);
        rl_blink_plus = findViewById(R.id.rl_blink_plus);
        rl_blink_minus = findViewById(R.id.rl_blink_minus);
        animBlink_rlcolor1 = AnimationUtils.loadAnimation(this,
                R.anim.blink_screen_anim);
        animBlink_rlcolor2 = AnimationUtils.loadAnimation(this,
                R.anim.blink_screen_anim);
        animBlink_rlcolor3 = AnimationUtils.loadAnimation(this,
                R.anim.blink_screen_anim);
        animBlink_rlcolor4 = AnimationUtils.loadAnimation(this,
                R.anim.blink_screen_anim);
    }

    /**
     * Gives the four control buttons a press-down scale of 4 dp, 50 ms in and 125 ms out.
     */
    private void pushAnimation() {
        PushDownAnim.setPushDownAnimTo(rl_volume_plus, rl_volume_minus,
                rl_blink_minus, rl_blink_plus)
                .setScale(PushDownAnim.MODE_STATIC_DP, 4)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

    }


    /**
     * Handles the volume keys here: it starts from the live stream volume rather than the cached
     * value, clamps one step to Min_volume..Max_volume, updates the label and returns true so the
     * key event is consumed; other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume = Math.max(Min_volume, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
            tv_volume_value.setText(((currentVolume * 100) / Max_volume) + "%");
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume = Math.min(Max_volume, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
            tv_volume_value.setText(((currentVolume * 100) / Max_volume) + "%");
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released but the field keeps the old object; onResume replaces it with a
        // new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new looping siren is created on every resume because onPause released the previous
        // one.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.siren);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        AdMobConsent();
    }

    /**
     * A banner is attempted only when ads are not removed and the device is online. EEA users also
     * need consent already set, or the consent process runs instead. Every other path hides the ad
     * layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (PPNClass.isOnline(PoliceLightActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // The consent flow is handed the static activity reference; this path
                        // leaves the ad layout's visibility unchanged.
                        PPNClass.DoConsentProcess(PoliceLightActivity.this, police_light_activity);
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

    /**
     * Only loads a banner when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad layout is
     * hidden.
     */
    private void AdsProcess() {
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
        // "npa" set to "1" is AdMob's request for non-personalized ads; the extras are attached
        // only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // This runs on every resume, so the old banner is removed and destroyed before a new one
        // is added, keeping one banner in the layout.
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

    /**
     * Stops the blinking and, if the siren is playing, stops and releases it and clears the field
     * before finishing.
     */
    private void BackScreen() {
        rl_color1.clearAnimation();
        rl_color2.clearAnimation();
        rl_color3.clearAnimation();
        rl_color4.clearAnimation();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }
}
