/*
 * Lets the user build a custom list of colors in a five-column grid, previews it as a horizontal
 * strip, and saves it for the caller. The adapter's list is the single source for the preview.
 * Every add or selection rebuilds the strip from it. Any list saved earlier as JSON in Preferences
 * is loaded back when the screen opens. Pressing done writes the list back as JSON and then leaves
 * with RESULT_OK. Back leaves with no result. Either exit may first show an interstitial ad; the
 * is_back flag decides which exit runs once the ad closes. Ads are reloaded on each resume through
 * a chain of FastSave consent and installer flags.
 */
package com.zenratia.flashlight.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratia.flashlight.shake.adapter.MultiColorAdapter;
import com.zenratia.flashlight.shake.classes.ColorDto;
import com.zenratia.flashlight.shake.classes.ColorSelected;
import com.zenratia.flashlight.shake.classes.Preferences;
import com.zenratia.flashlight.shake.classes.SimpleItemTouchHelperCallback;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DJColorActivity extends AppCompatActivity
{
    private LinearLayout preViewLayout;
    private RecyclerView recyclerView;
    private ImageView img_add;
    private MultiColorAdapter multiColorAdapter;
    private GridLayoutManager gridLayoutManager;
    Animation objAnimation;
    TextView multicolortitletxt;
    Preferences preferences;
    /**
     * Static handle to the current instance, set in onCreate and passed to
     * PPNClass.DoConsentProcess as the activity argument.
     */
    public static Activity mix_color_activity;
    RelativeLayout btn_done;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_color);
        mix_color_activity = this;
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The push animation only plays on the tapped view; start() runs right away
                // without waiting for it to finish.
                view.startAnimation(objAnimation);

                start();
            }
        });
        multicolortitletxt = findViewById(R.id.multicolortitletxt);

        // Must come after setContentView, because multiLayoutView looks up the grid and preview
        // views.
        initialization();

    }

    private void initialization()
    {
        preferences = new Preferences(this);
        preferences.setIndexTab(2);
        multiLayoutView();
    }

    private void multiLayoutView()
    {
        // The adapter starts with an empty list, and any saved colors are swapped in further down.
        // Each selection in the grid rebuilds the preview from the adapter's current list.
        multiColorAdapter = new MultiColorAdapter(this, new ArrayList<ColorDto>(), new ColorSelected()
        {
            @Override
            public void onSelect(ColorDto colorDto)
            {
                updatePreview(multiColorAdapter.getList().size());
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        // Five columns, so items wrap to a new row after every fifth color.
        gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(multiColorAdapter);
        // Hooks the grid's touch gestures to a callback built around the same adapter, so gestures
        // act on the list the preview reads.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(multiColorAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        preViewLayout = findViewById(R.id.preViewLayout);
        img_add = findViewById(R.id.img_add);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addMultiColor();
            }
        });
        // Runs once with the empty list, so the preview starts blank even when nothing was saved
        // or the saved JSON fails to parse.
        updatePreview(multiColorAdapter.getList().size());

        String str_multi_color = new Preferences(this).getMultiColor();
        // An empty stored string means nothing was saved, so the adapter keeps its empty list.
        if (str_multi_color.length() > 0)
        {
            try
            {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ColorDto>>()
                {
                }.getType();
                // The TypeToken keeps the generic element type, so Gson builds ColorDto objects
                // rather than generic maps.
                List<ColorDto> list_multi_color = gson.fromJson(str_multi_color, type);
                multiColorAdapter.updateList(list_multi_color);
                updatePreview(multiColorAdapter.getList().size());
            }
            catch (Exception e)
            {
                // On a parse failure the error is printed and the grid stays empty; the screen
                // still opens.
                e.printStackTrace();
            }
        }
    }

    private void updatePreview(int size)
    {
        // Old children are always removed first, so a size of zero leaves the preview blank.
        preViewLayout.removeAllViews();
        if (size != 0)
        {

            LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Adds 10 px above and below the strip; the sides get no margin here.
            buttonLayoutParam.setMargins(0, 10, 0, 10);
            preViewLayout.addView(multiColorLayout(DJColorActivity.this, multiColorAdapter.getList()), buttonLayoutParam);
        }
    }

    private void addMultiColor()
    {
        if (multiColorAdapter != null)
        {
            // A new ColorDto is appended with whatever color its default constructor sets, and the
            // preview refreshes at once.
            multiColorAdapter.add(new ColorDto());
            updatePreview(multiColorAdapter.getList().size());
            // Scrolls the grid back to its first position after each add.
            gridLayoutManager.scrollToPosition(0);
        }
    }

    private void start()
    {
        // The stop flag is set to true here and set back to false inside save(), after the colors
        // are stored.
        preferences.setStop(true);
        save();
    }

    private void save()
    {
        Gson gson = new Gson();
        // Serializes the adapter's list in its current order; DJLightActivity later parses this
        // same JSON with a List<ColorDto> type.
        String json = gson.toJson(multiColorAdapter.getList());
        preferences.setMultiColor(json);
        preferences.setframetintcolor(-18);
        preferences.setIndexTab(2);
        preferences.setStop(false);
        // Marks the exit as a save, so NextScreen returns RESULT_OK even if it runs later from the
        // ad's close callback.
        is_back = false;
        // If ads were removed, the activity finishes with a result right away and no interstitial
        // is attempted.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreenWithResult();
        }
    }

    /**
     * Builds a horizontal strip with one colored view per entry, used for the preview and callable
     * from other classes since it is static.
     */
    public static LinearLayout multiColorLayout(Context context, List<ColorDto> list)
    {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Walks the list from the end, so the last color sits leftmost. For example, [red, green,
        // blue] shows as blue, green, red.
        for (int i = list.size() - 1; i >= 0; i--)
        {
            // The same params object gets 30 px side margins on each pass and is set on the strip
            // itself, not on the children.
            layoutParams.leftMargin = 30;
            layoutParams.rightMargin = 30;
            view.setLayoutParams(layoutParams);
            view.addView(getView(context, list.get(i)));
        }
        return view;
    }

    /**
     * Each swatch is a bare TextView whose background is the entry's color int, alpha included.
     */
    public static TextView getView(Context context, ColorDto colorDto)
    {
        TextView view = new TextView(context);
        view.setBackgroundColor(colorDto.color);
        // Equal weight of 1 on every swatch splits the strip's width evenly between them.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 101:
                // Handles request code 101 by checking overlay permission. canDrawOverlays needs
                // API 23, which is why NewApi lint is suppressed.
                if (Settings.canDrawOverlays(this))
                {
                    MDToast.makeText(DJColorActivity.this, "Now, you can Access Go Further!", MDToast.LENGTH_SHORT, 1).show();
                }
                else
                    {
                    MDToast.makeText(DJColorActivity.this, "You must Give Permission To Go Further!", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                }
                break;
        }
    }


    RelativeLayout rel_ad_layout;
    AlertDialog alertDialog;

    AdRequest banner_adRequest, interstitial_adRequest;
    AdView adView;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not just the first start, so the ad views are rebuilt each time
        // the screen comes back.
        AdMobConsent();
    }

    /**
     * Decides whether to show ads. If ads are removed or the device is offline, the ad area is
     * hidden. A user flagged EEA gets ads only once consent is recorded, and otherwise starts the
     * consent flow. Everyone else goes straight to AdsProcess.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if(PPNClass.isOnline(DJColorActivity.this))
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
                        // Consent is not yet recorded, so no ads are loaded here and the ad area
                        // is left as it is.
                        PPNClass.DoConsentProcess(DJColorActivity.this, mix_color_activity);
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
        // The flag is written at app startup from the installer check, so ads load only for
        // installs from an accepted installer.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerAd();
            LoadInterstitialAd();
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
        // "npa" = "1" is AdMob's non-personalized-ads extra. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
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
        // Destroys the previous banner before making a new one, since each resume calls this
        // again.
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

    InterstitialAd ad_mob_interstitial;
    private void LoadInterstitialAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // Closing the ad is what triggers NextScreen, so the exit chosen by is_back happens
            // only after the user dismisses the interstitial.
            ad_mob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int i)
                {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts true, and onBackPressed sets it true again. Only save() sets it false, which is what
     * makes NextScreen return a result.
     */
    boolean is_back = true;

    @Override
    public void onBackPressed()
    {
        // Set before the ad is shown, because the ad's close callback reads it later to pick the
        // plain finish.
        is_back = true;
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }
    /**
     * Falls back to NextScreen immediately when no interstitial exists or it has not finished
     * loading. Without this the screen would never close, because only onAdClosed would call
     * NextScreen.
     */
    private void ShowInterstitialAd()
    {
        if(ad_mob_interstitial != null)
        {
            // When the ad shows, this method returns at once, and the exit happens later in
            // onAdClosed.
            if(ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
                NextScreen();
            }
        }
        else
        {
            NextScreen();
        }
    }
    /**
     * The single exit point after any ad. It reads is_back to choose between a plain finish and
     * finishing with RESULT_OK.
     */
    private void NextScreen()
    {
        if(is_back)
        {
            BackScreen();
        }
        else
        {
            BackScreenWithResult();
        }
    }
    private void BackScreen()
    {
        finish();
    }
    private void BackScreenWithResult()
    {
        // An empty Intent is enough, because the caller reads the colors from Preferences rather
        // than from the result data.
        Intent intent=new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }
}
