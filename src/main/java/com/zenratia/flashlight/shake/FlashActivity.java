/*
 * Runs a single-screen flashlight that turns the camera torch on steadily or blinks it in a
 * user-set pattern, and shows a banner ad depending on stored flags. It uses the camera2 torch API
 * on newer Android versions and the legacy Camera otherwise, and both paths go through
 * turnOnFlashLight and turnOffFlashLight. Tapping the torch image starts either a steady light or
 * a blink loop, and the blink loop is a Runnable that reposts itself on the shared handler. The
 * fields is_torch_off and is_blink_On, together with the two percentage values saved in FastSave,
 * carry the state between the click handlers, onStop and the back-button path.
 */
package com.zenratia.flashlight.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class FlashActivity extends AppCompatActivity {


    /**
     * Set to this instance in onCreate and passed to PPNClass.DoConsentProcess along with the
     * activity itself.
     */
    public static Activity torch_activity;

    /**
     * BlinkFlashArray replaces this with a new Handler each time, and every removeCallbacks call
     * stops flashlightRunnable through it.
     */
    Handler handler = new Handler();
    /**
     * Both values run from 10 to 100 in steps of 10 and are saved under the keys "OnDelay" and
     * "OffDelay". In BlinkFlashArray each value is also the number of on or off ticks in one blink
     * cycle.
     */
    int OnDelay, OffDelay;
    ImageView img_torch;
    RelativeLayout rl_blink_display_plus, rl_blink_display_minus, rl_blink_off_plus, rl_blink_off_minus;
    RelativeLayout rl_blink_display, rl_blink_off, rl_blink_torch, rl_normal_torch, rl_normal_torch_disable, rl_blink_torch_disable;
    TextView tv_blink_display_value, tv_blink_off_value;

    private String mCameraId;
    private CameraManager mCameraManager;
    private Camera.Parameters cameraParams;
    boolean is_blink_On;
    /**
     * A boxed Boolean that is set to true in onCreate before any listener can unbox it.
     */
    private Boolean is_torch_off;

    boolean clicked = false;
    Camera camera;

    Runnable flashlightRunnable;
    /**
     * Not reset when a new blink starts, so a new pattern continues from the old position; if that
     * position is past the end, the first tick resets it to 0.
     */
    int patternIndex = 0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flash);

        torch_activity = this;


        img_torch = findViewById(R.id.img_torch);
        rl_blink_display_plus = findViewById(R.id.rl_blink_display_plus);
        rl_blink_display_minus = findViewById(R.id.rl_blink_display_minus);
        rl_blink_off_plus = findViewById(R.id.rl_blink_off_plus);
        rl_blink_off_minus = findViewById(R.id.rl_blink_off_minus);
        rl_blink_display = findViewById(R.id.rl_blink_display);
        rl_blink_off = findViewById(R.id.rl_blink_off);
        rl_blink_torch = findViewById(R.id.rl_blink_torch);
        rl_normal_torch = findViewById(R.id.rl_normal_torch);
        rl_normal_torch_disable = findViewById(R.id.rl_normal_torch_disable);
        rl_blink_torch_disable = findViewById(R.id.rl_blink_torch_disable);
        tv_blink_display_value = findViewById(R.id.tv_blink_display_value);
        tv_blink_off_value = findViewById(R.id.tv_blink_off_value);

        // Both values default to 10 when nothing has been saved yet.
        OnDelay = FastSave.getInstance().getInt("OnDelay", 10);
        OffDelay = FastSave.getInstance().getInt("OffDelay", 10);

        tv_blink_display_value.setText(OnDelay + "%");
        tv_blink_off_value.setText(OffDelay + "%");

        pushAnimation();

        // API levels above 22 use the camera2 torch on the first listed camera id. A failure is
        // only printed, and later torch calls catch their own errors. Older devices open the
        // legacy Camera instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                mCameraId = mCameraManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            getCamera();

        // Starts every launch from a known state: torch off, off icon and dimmer screen. The blink
        // mode is then restored from the last saved choice.
        turnOffFlashLight();

        is_torch_off = true;
        img_torch.setImageResource(R.drawable.fic_torch_off);
        setScreenBrightness(0.4f);

        is_blink_On = FastSave.getInstance().getBoolean("is_blink", false);

        setToggle();

        // Switches to blink mode. A torch that is already lit is stopped first, so the next tap on
        // the image starts it in the newly chosen mode. The choice is saved so it survives a
        // restart.
        rl_blink_torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_blink_torch_disable.setVisibility(View.GONE);
                rl_normal_torch_disable.setVisibility(View.VISIBLE);
                if (!is_torch_off) {
                    if (handler != null)
                        handler.removeCallbacks(flashlightRunnable);
                    turnOffFlashLight();
                    is_torch_off = true;
                    img_torch.setImageResource(R.drawable.fic_torch_off);
                }
                rl_blink_display.setVisibility(View.VISIBLE);
                rl_blink_off.setVisibility(View.VISIBLE);
                is_blink_On = true;
                FastSave.getInstance().saveBoolean("is_blink", true);
            }
        });

        // Mirror of the blink-mode handler: it swaps the two overlays back, stops a lit torch,
        // hides the blink controls and saves false.
        rl_normal_torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_blink_torch_disable.setVisibility(View.VISIBLE);
                rl_normal_torch_disable.setVisibility(View.GONE);
                if (!is_torch_off) {
                    if (handler != null)
                        handler.removeCallbacks(flashlightRunnable);
                    turnOffFlashLight();
                    is_torch_off = true;
                    img_torch.setImageResource(R.drawable.fic_torch_off);
                }
                rl_blink_display.setVisibility(View.INVISIBLE);
                rl_blink_off.setVisibility(View.INVISIBLE);
                is_blink_On = false;
                FastSave.getInstance().saveBoolean("is_blink", false);
            }
        });

        // A tap on the image toggles the torch. When the torch is off, it lights steadily or
        // starts the blink loop depending on is_blink_On and raises brightness to 0.9. When it is
        // on, it cancels the loop, turns the light off and drops brightness back to 0.4.
        img_torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_torch_off) {
                    if (handler != null)
                        handler.removeCallbacks(flashlightRunnable);
                    turnOffFlashLight();
                    Log.e("TourchInfo:", "Torch off");
                    is_torch_off = true;
                    img_torch.setImageResource(R.drawable.fic_torch_off);
                    setScreenBrightness(0.4f);
                }else {
                    Log.e("TourchInfo:", "Torch Blink");
                    is_torch_off = false;
                    img_torch.setImageResource(R.drawable.fic_torch_on);
                    setScreenBrightness(0.9f);
                    if (is_blink_On)
                        BlinkFlashArray();
                    else
                        turnOnFlashLight();
                }
            }
        });


        // Raises OnDelay by 10 until it reaches 100. For example, 90 becomes 100 and is saved, and
        // the next press only disables this button. The minus button is always re-enabled.
        rl_blink_display_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                if (OnDelay < 100) {
                    rl_blink_display_plus.setEnabled(true);
                    OnDelay = OnDelay + 10;
                    FastSave.getInstance().saveInt("OnDelay", OnDelay);
                    tv_blink_display_value.setText(OnDelay + "%");
                    rl_blink_display_minus.setEnabled(true);
                } else {
                    rl_blink_display_plus.setEnabled(false);
                }
                rl_blink_display_minus.setEnabled(true);


            }
        });

        // Lowers OnDelay by 10 down to a floor of 10; a press at 10 disables this button and
        // leaves the value alone.
        rl_blink_display_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                if (OnDelay > 10) {
                    rl_blink_display_minus.setEnabled(true);
                    OnDelay = OnDelay - 10;
                    FastSave.getInstance().saveInt("OnDelay", OnDelay);
                    tv_blink_display_value.setText(OnDelay + "%");
                    rl_blink_display_plus.setEnabled(true);
                } else {
                    rl_blink_display_minus.setEnabled(false);
                }
                rl_blink_display_plus.setEnabled(true);
            }
        });

        // Unlike the on-time buttons, this re-reads OffDelay from FastSave before changing it,
        // then applies the same 10-to-100 step rule.
        rl_blink_off_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                OffDelay = FastSave.getInstance().getInt("OffDelay", 10);
                if (OffDelay < 100) {
                    rl_blink_off_plus.setEnabled(true);
                    OffDelay = OffDelay + 10;
                    FastSave.getInstance().saveInt("OffDelay", OffDelay);
                    tv_blink_off_value.setText(OffDelay + "%");
                } else {
                    rl_blink_off_plus.setEnabled(false);
                }
                rl_blink_off_minus.setEnabled(true);


            }
        });

        // Decrements the stored OffDelay by 10 but never below 10; a press at 10 disables this
        // button, and the plus button is re-enabled either way.
        rl_blink_off_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                OffDelay = FastSave.getInstance().getInt("OffDelay", 10);
                if (OffDelay > 10) {
                    rl_blink_off_minus.setEnabled(true);
                    OffDelay = OffDelay - 10;
                    FastSave.getInstance().saveInt("OffDelay", OffDelay);
                    tv_blink_off_value.setText(OffDelay + "%");
                } else {
                    rl_blink_off_minus.setEnabled(false);
                }
                rl_blink_off_plus.setEnabled(true);
            }
        });


    }


    /**
     * Applies the same press-down scale and timing animation to all four stepper buttons.
     */
    private void pushAnimation() {
        PushDownAnim.setPushDownAnimTo(rl_blink_display_plus, rl_blink_off_plus, rl_blink_display_minus, rl_blink_off_minus)
                .setScale(PushDownAnim.MODE_STATIC_DP, 4f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
    }

    /**
     * Shows the two blink-setting panels only in blink mode. INVISIBLE keeps their layout space,
     * unlike GONE.
     */
    private void setToggle() {
        if (is_blink_On) {
            rl_blink_display.setVisibility(View.VISIBLE);
            rl_blink_off.setVisibility(View.VISIBLE);
        } else {
            rl_blink_display.setVisibility(View.INVISIBLE);
            rl_blink_off.setVisibility(View.INVISIBLE);

        }
    }

    // Builds a pattern of '0' (on) and '1' (off) steps and walks it one step per millisecond.
    public void BlinkFlashArray() {
        // For example, OnDelay 30 and OffDelay 20 give the pattern
        // "00000000000000000000000000000011111111111111111111" of 30 zeros and 20 ones. Each tick
        // lasts about 1 ms, so the light is on for roughly 30 ticks and off for 20.
        int on_steps = OnDelay;
        int off_steps = OffDelay;
        StringBuilder pattern_builder = new StringBuilder("");

        while (on_steps > 0) {
            pattern_builder.append("0");
            on_steps--;
        }

        while (off_steps > 0) {
            pattern_builder.append("1");
            off_steps--;
        }

        final String pattern = pattern_builder.toString();
        Log.e("PattetnValue:", pattern);
        handler = new Handler();
        flashlightRunnable = new Runnable() {
            @Override
            public void run() {
                // The tick that finds the index past the end only resets it, so a full cycle takes
                // one tick more than the pattern length (51 in the example above).
                if (patternIndex >= pattern.length()) {
                    patternIndex = 0;
                } else {
                    if (pattern.charAt(patternIndex) == '0') {
                        turnOnFlashLight();

                    } else {
                        turnOffFlashLight();
                    }
                    patternIndex++;
                }
                // Reposts itself without end; only removeCallbacks on the same handler stops the
                // loop.
                handler.postDelayed(flashlightRunnable, 1);
            }
        };
        handler.postDelayed(flashlightRunnable, 1);
    }

    /**
     * Called on every "on" tick of the blink loop as well as for the steady light, so it must be
     * cheap to repeat.
     */
    private void turnOnFlashLight() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                mCameraManager.setTorchMode(mCameraId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On the legacy path, nothing happens unless getCamera managed to open the camera.
            // Parameters are read fresh each call before the flash mode is set.
            if (camera == null || cameraParams == null) {
                return;
            }
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
        }
    }

    /**
     * Counterpart of turnOnFlashLight. The legacy path sets FLASH_MODE_OFF and stops the preview.
     */
    private void turnOffFlashLight() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                mCameraManager.setTorchMode(mCameraId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (camera == null || cameraParams == null) {
                return;
            }
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
        }
    }

    /**
     * Opens the legacy camera only once. If opening fails, camera and cameraParams stay null, and
     * the torch methods then return early.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException e) {
                e.toString();
            }
        }
    }

    /**
     * Changes brightness only for this window, with values from 0 to 1. Any error thrown while
     * doing so is ignored.
     */
    public void setScreenBrightness(float brightnessLevel) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = brightnessLevel;
            window.setAttributes(layoutParams);
        } catch (NoSuchMethodError e) {

        } catch (final Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the blink loop and the light and resets the icon, so the torch
        // does not stay on in the background.
        if (!is_torch_off) {
            turnOffFlashLight();
            handler.removeCallbacks(flashlightRunnable);
            is_torch_off = true;
            img_torch.setImageResource(R.drawable.fic_torch_off);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the ad flow on every resume, so consent or purchase changes saved elsewhere take
        // effect when the screen comes back.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the legacy camera is held open and needs releasing; the camera2 torch keeps no
        // object here.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /*-----------------Ads Area Start-----------------------*/
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;

    /**
     * Hides the ad area if ads were removed or the device is offline. Users flagged as EEA get ads
     * only after consent has been saved, and otherwise the consent process is started. All other
     * users go straight to AdsProcess.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (PPNClass.isOnline(FlashActivity.this)) {

                //EEA users need ads consent first
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    //if ads consent set, then process ads
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(FlashActivity.this, torch_activity);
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
     * Loads a banner only when the "GOOGLE_PLAY_STORE_USER_ONLY" flag is set; otherwise the ad
     * area stays hidden.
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
        // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads. It is
        // attached only when the stored flag asks for it.
        extras.putString("npa", "1");


        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Removes and destroys any earlier banner before adding a new one, so repeated resumes do
        // not stack AdViews in the layout.
        rel_ad_layout.removeAllViews();
        if (admob_banner_view != null) {
            admob_banner_view.destroy();
        }
        admob_banner_view = new AdView(this);

        admob_banner_view.setAdSize(AdSize.SMART_BANNER);

        admob_banner_view.setAdUnitId(PPNHelper.ad_mob_banner_id);

        admob_banner_view.loadAd(banner_adRequest);
        rel_ad_layout.addView(admob_banner_view);

    }
/*-----------------Ads Area End-------------------------*/
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and BackScreen then also stops a lit
        // torch and its blink loop.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        if (!is_torch_off) {
            turnOffFlashLight();
            handler.removeCallbacks(flashlightRunnable);
        }
        this.finish();
    }

}
