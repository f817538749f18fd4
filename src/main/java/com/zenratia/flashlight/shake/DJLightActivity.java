/*
 * Flashes a full-screen panel through random colors on a Handler loop. Each tick picks an entry
 * from colorArray, paints it, and reposts itself after delay_time ms. The plus and minus buttons
 * change delay_time in steps of 10 and save it under "dj_speed", so a new speed applies from the
 * next tick. The picker opens DJColorActivity with code 101. On RESULT_OK the saved JSON colors
 * replace colorArray, and an empty saved list falls back to the default palette. A banner ad
 * follows the same consent checks on each resume.
 */
package com.zenratia.flashlight.shake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratia.flashlight.shake.classes.ColorDto;
import com.zenratia.flashlight.shake.classes.Preferences;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class DJLightActivity extends AppCompatActivity
{
    RelativeLayout rl_color_flash, rl_blink_minus, rl_blink_plus;
    ImageView img_color_picker;
    TextView tv_blink_value;
    /**
     * One Handler runs the color loop; removeCallbacks on it stops the loop before a restart and
     * on destroy.
     */
    final Handler handler = new Handler();
    int delay_time;
    Preferences preferences;


    List<ColorDto> list;
    String current_color;
    public static Random rand;
    boolean clicked=false;

    public static Activity dj_light_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_light);

        dj_light_activity = this;
        preferences = new Preferences(this);


        rl_color_flash = findViewById(R.id.rl_colorflash);
        rl_blink_plus = findViewById(R.id.rl_blink_plus);
        rl_blink_minus = findViewById(R.id.rl_blink_minus);
        tv_blink_value = findViewById(R.id.tv_blink_value);
        img_color_picker = findViewById(R.id.img_color_picker);


        // Defaults to 250 ms between color changes when no speed has been saved.
        delay_time = FastSave.getInstance().getInt("dj_speed",250);

        // Shows the speed as a percentage using integer division. For example, 250 gives 100 -
        // 25*2 = 50%, 500 gives 0%, and 0 gives 100%.
        tv_blink_value.setText((100 - (delay_time /10 *2))+"%");



        pushAnimation();

        rl_blink_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                clicked = true;

                // Minus means slower, so it raises the delay. Starting from a multiple of 10, the
                // cap of 500 keeps the shown value at or above 0%.
                if (delay_time < 500)
                {
                    delay_time = delay_time + 10;

                    tv_blink_value.setText("" + (100 - (delay_time /10 *2)) +"%");
                    FastSave.getInstance().saveInt("dj_speed",delay_time);

                    Log.e("DJ_TIME:",""+delay_time);
                }

            }

        });
        rl_blink_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                clicked = true;

                // Plus means faster, so it lowers the delay by 10 while it is still above zero.
                // For example, 10 becomes 0, which shows 100%.
                if (delay_time > 0)
                {
                    delay_time = delay_time - 10;

                    tv_blink_value.setText("" + (100 - (delay_time /10 *2))+"%" );


                    FastSave.getInstance().saveInt("dj_speed",delay_time);

                    Log.e("DJTIME:",""+delay_time);
                }

            }

        });
        img_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                clicked = true;

                Intent intent = new Intent(DJLightActivity.this, DJColorActivity.class);

                // Request code 101 is what onActivityResult checks before reloading colors.
                startActivityForResult(intent, 101);


            }
        });


        // Reposts itself with the current delay_time on each run, so the loop continues until
        // removeCallbacks is called.
        runnable = new Runnable()
        {
            public void run()
            {
                current_color = randomItem(colorArray);
                rl_color_flash.setBackgroundColor(Color.parseColor(current_color));
                handler.postDelayed(runnable, delay_time);
            }
        };
        // The first flash comes after 10 ms rather than waiting a full delay.
        handler.postDelayed(runnable, 10);
    }

    Runnable runnable;

    private void pushAnimation()
    {
        PushDownAnim.setPushDownAnimTo(rl_blink_plus, rl_blink_minus, img_color_picker)
                .setScale(PushDownAnim.MODE_STATIC_DP, 4f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
    }

    public ArrayList<String> defaultArray = new ArrayList<>(Arrays.asList(
            "#FF0000",
            "#FFFF00",
            "#0000FF",
            "#FF00FF",
            "#800000",
            "#008000",
            "#FF6347",
            "#00FF7F",
            "#6B8E23",
            "#FFFFFF"
    ));

    /**
     * The working palette the loop draws from. Unlike defaultArray, it gets replaced by the user's
     * colors.
     */
    public ArrayList<String> colorArray = new ArrayList<>(Arrays.asList(
            "#FF0000",
            "#FFFF00",
            "#0000FF",
            "#FF00FF",
            "#800000",
            "#008000",
            "#FF6347",
            "#00FF7F",
            "#6B8E23",
            "#FFFFFF"
    ));

    /**
     * Builds a new Random on each call and stores it in the static field. The index is drawn below
     * colorArray's size, and the only caller passes colorArray itself.
     */
    public String randomItem(ArrayList<String> list)
    {

        rand = new Random();
        return list.get(rand.nextInt(colorArray.size()));

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a save in DJColorActivity comes back with RESULT_OK; a back press there finishes
        // with no result set.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK)
        {
            try
            {
            // Reads the JSON that DJColorActivity just wrote. The result Intent itself carries no
            // data.
            String str_multi_color = new Preferences(DJLightActivity.this).getMultiColor();

                Gson gson = new Gson();
                Type type = new TypeToken<List<ColorDto>>()
                {
                }.getType();
                list = gson.fromJson(str_multi_color, type);
                if (list.size() == 0)
                {
                    if(colorArray.size()>0)
                    {

                        // Stops the pending tick before swapping the list, so exactly one loop is
                        // scheduled when it is reposted.
                        handler.removeCallbacks(runnable);

                        // a copy, so that later custom colors do not overwrite the defaults
                        colorArray = new ArrayList<>(defaultArray);

                        handler.postDelayed(runnable, delay_time);
                    }

                }
                else
                    {
                    // A non-empty list is copied into colorArray in place, and the loop that is
                    // already running picks it up on its next tick.
                    convertcolor();
                }
            }
            catch (Exception e)
            {

            }
        }

    }

    /**
     * Rewrites colorArray as "#RRGGBB" strings from the ColorDto ints.
     */
    private void convertcolor()
    {
        int size = list.size();
        String str_color;
        if (colorArray.size() > 0)
        {
            colorArray.clear();
        }

        for (int i = 0; i < size; i++)
        {
            // Masking with 0xFFFFFF drops the alpha byte, because Color.parseColor is given six
            // hex digits. For example, 0xFF00FF00 becomes "#00FF00".
            str_color = String.format("#%06X", (0xFFFFFF & list.get(i).color));
            colorArray.add(str_color);
        }
    }
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdView adView;


    @Override
    public void onResume()
    {
        super.onResume();
        // Ads are checked again on every resume, including the return from the color screen.
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if(PPNClass.isOnline(this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        // CONSENT SET
                        AdsProcess();
                    }
                    else
                    {
                        PPNClass.DoConsentProcess(DJLightActivity.this, dj_light_activity);
                    }
                }
                else
                {
                    // NON EEA USER
                    AdsProcess();
                }
            }
            else
            {
                HideViews();
            }
        }
        else
        {
            HideViews();
        }
    }

    private void AdsProcess()
    {
        // Only a banner loads here; this screen has no interstitial.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerAd();
        }
        else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
        {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        rel_ad_layout.removeAllViews();
        // Destroys the earlier banner before replacing it, since this runs on every resume.
        if (adView != null)
        {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(PPNHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the loop so no pending tick keeps setting colors after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Clears the pending tick after the default back handling, and then finish is called again
        // through BackScreen.
        handler.removeCallbacks(runnable);
            BackScreen();
    }
    private void BackScreen()
    {
       finish();
    }
}
