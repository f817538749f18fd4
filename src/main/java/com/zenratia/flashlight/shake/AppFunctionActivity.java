/*
 * Shows a menu of four light modes. Each tap, and the back key, first records a pending action.
 * The screen for that action then opens at once when ads are removed; otherwise an interstitial is
 * tried first and its close callback carries out the action. On every resume, stored flags (ads
 * removed, online, EEA consent, store user) decide whether a native ad and an interstitial are
 * loaded or the ad area is hidden. The native ad is bound into an inflated view and released on
 * pause and on destroy. The action_name field links the click handlers, ShowInterstitialAd, the
 * close callback and NextScreen.
 */
package com.zenratia.flashlight.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class AppFunctionActivity extends AppCompatActivity {

    /**
     * Static reference set in onCreate; it is also passed to the consent process as the activity
     * argument.
     */
    public static Activity app_function_activity = null;

    ImageView img_shake,img_dj,img_police,img_flash;
    RelativeLayout rel_native_ad;
    AdRequest interstitial_adRequest,native_ad_request;
    InterstitialAd ad_mob_interstitial;
    UnifiedNativeAd unified_native_ad;

    /**
     * The pending destination, set before ShowInterstitialAd so that NextScreen, possibly run
     * later from the ad's close callback, knows where to go; defaults to back.
     */
    String action_name = "back";
    /**
     * Tokens compared case-insensitively in NextScreen; a value matching none of them makes
     * NextScreen do nothing.
     */
    String BACK = "back", SHAKE = "shake", DJ = "dj", FLASH = "flash", POLICE = "police";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_function);
        app_function_activity = this;

        img_shake = findViewById(R.id.img_shake);
        img_dj = findViewById(R.id.img_dj);
        img_police = findViewById(R.id.img_police);
        img_flash = findViewById(R.id.img_flash);

        // Gives the four mode buttons a press animation: shrink by a static 3 dp over 50 ms,
        // release over 125 ms.
        PushDownAnim.setPushDownAnimTo( img_shake, img_flash, img_dj, img_police )
                .setScale(PushDownAnim.MODE_STATIC_DP, 3.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        // Must run after the findViewById calls, since the listeners are attached to those fields.
        clickListener();
    }
    /**
     * Each handler follows one pattern: record the action, then either go through the interstitial
     * or open the screen directly when the REMOVE_ADS flag is true.
     */
    private void clickListener() {
        img_shake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = SHAKE;
                // REMOVE_ADS defaults to false, so ads are assumed unless the flag was stored as
                // true.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
                    ShowInterstitialAd();
                }
                else {
                    ShakeScreen();
                }
            }
        });
        img_dj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = DJ;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
                    ShowInterstitialAd();
                }
                else {
                    DJLightScreen();
                }
            }
        });
        img_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = FLASH;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
                    ShowInterstitialAd();
                }
                else {
                    FlashScreen();
                }
            }
        });
        img_police.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = POLICE;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
                    ShowInterstitialAd();
                }
                else {
                    PoliceLightScreen();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so ads are loaded again after onPause has released
        // the native ad; any exception is caught so ad setup cannot crash the screen.
        try {
            AdMobConsent();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decision order: ads removed or offline hides the ad area; EEA users without stored consent
     * go through the consent process instead of loading ads; everyone else proceeds to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (PPNClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        AdsProcess();
                    }
                    else {
                        // No ads are loaded on this path during this resume.
                        PPNClass.DoConsentProcess(this, app_function_activity);
                    }
                }
                else {
                    AdsProcess();
                }
            }
            else {
                HideViews();
            }
        }
        else {
            HideViews();
        }
    }
    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; with its default of false the ad
     * area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
            LoadUnifiedNativeAd();
            LoadInterstitialAd();
        }
        else {
            HideViews();
        }
    }
    /**
     * On any path that ends here the interstitial is not loaded during this resume, so
     * ShowInterstitialAd finds no loaded ad and goes straight to NextScreen.
     */
    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }
    /**
     * Loading is asynchronous: the loaded callback inflates a fresh ad view, fills it and replaces
     * whatever the native_ad_layout container held.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(AppFunctionActivity.this, PPNHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                @SuppressLint("InflateParams") UnifiedNativeAdView unifiednativead_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, unifiednativead_view);
                frameLayout.removeAllViews();
                frameLayout.addView(unifiednativead_view);
            }
        });
        // Video in native ads starts muted.
        VideoOptions videooptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adoptions = new NativeAdOptions.Builder().setVideoOptions(videooptions).build();
        builder.withNativeAdOptions(adoptions);
        AdLoader adloader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorcode) {
                // A failed load only logs; the container keeps its previous contents.
                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();
        // The npa=1 extra is attached through the AdMob adapter only when SHOW_NON_PERSONALIZE_ADS
        // is true, asking for non-personalized ads; otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        adloader.loadAd(native_ad_request);
    }
    /**
     * Keeps the ad in unified_native_ad so onPause and onDestroy can release it, registers each
     * asset view with the ad view, fills them, and attaches the ad last.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiednativead_ad, UnifiedNativeAdView adview) {

        unified_native_ad = unifiednativead_ad;

        VideoController vc = unifiednativead_ad.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View icon_view = adview.findViewById(R.id.ad_app_icon);
        View headline = adview.findViewById(R.id.ad_headline);
        View description = adview.findViewById(R.id.ad_body);
        View rating = adview.findViewById(R.id.ad_stars);
        View price = adview.findViewById(R.id.ad_price);
        View store = adview.findViewById(R.id.ad_store);
        View advertiser = adview.findViewById(R.id.ad_advertiser);
        View calltoaction = adview.findViewById(R.id.ad_call_to_action);

        adview.setIconView(icon_view);
        adview.setHeadlineView(headline);
        adview.setBodyView(description);
        adview.setStarRatingView(rating);
        adview.setPriceView(price);
        adview.setStoreView(store);
        adview.setAdvertiserView(advertiser);
        adview.setCallToActionView(calltoaction);

        MediaView media_view = adview.findViewById(R.id.ad_media);
        adview.setMediaView(media_view);
        ImageView main_image = adview.findViewById(R.id.ad_image);
        // The static image view is hidden; the registered MediaView shows the main media instead.
        main_image.setVisibility(View.GONE);

        ((TextView)headline).setText(unifiednativead_ad.getHeadline());
        ((TextView)description).setText(unifiednativead_ad.getBody());
        ((Button)calltoaction).setText(unifiednativead_ad.getCallToAction());

        // For optional assets, a missing icon is set GONE and frees its space, while a missing
        // price, store, rating or advertiser is set INVISIBLE and keeps its space.
        if (unifiednativead_ad.getIcon() == null)
        {
            icon_view.setVisibility(View.GONE);
        }
        else {
            ((ImageView)icon_view).setImageDrawable(unifiednativead_ad.getIcon().getDrawable());
            icon_view.setVisibility(View.VISIBLE);
        }

        if (unifiednativead_ad.getPrice() == null)
        {
            price.setVisibility(View.INVISIBLE);
        }
        else {
            price.setVisibility(View.VISIBLE);
            ((TextView)price).setText(unifiednativead_ad.getPrice());
        }

        if (unifiednativead_ad.getStore() == null)
        {
            store.setVisibility(View.INVISIBLE);
        }
        else {
            store.setVisibility(View.VISIBLE);
            ((TextView)store).setText(unifiednativead_ad.getStore());
        }

        if (unifiednativead_ad.getStarRating() == null)
        {
            rating.setVisibility(View.INVISIBLE);
        }
        else {
            ((RatingBar)rating).setRating(unifiednativead_ad.getStarRating().floatValue());
            rating.setVisibility(View.VISIBLE);
        }

        if (unifiednativead_ad.getAdvertiser() == null)
        {
            advertiser.setVisibility(View.INVISIBLE);
        }
        else {
            ((TextView)advertiser).setText(unifiednativead_ad.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }

        // These run after the null checks, so body, store and price end up hidden whatever the ad
        // supplied.
        description.setVisibility(View.GONE);

        store.setVisibility(View.GONE);
        price.setVisibility(View.GONE);

        // Must come after every asset view has been registered and filled.
        adview.setNativeAd(unifiednativead_ad);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onPause has already released the ad and cleared the field.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the ad and empties the container each time the screen leaves the foreground;
        // the next onResume loads a new one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }
    /**
     * Builds the request with the same npa rule as the native ad, then creates a new interstitial
     * and starts loading; each call replaces the previous instance.
     */
    private void LoadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }
            ad_mob_interstitial = new InterstitialAd(AppFunctionActivity.this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // The listener is attached after loadAd is called; only onAdClosed acts, running
            // NextScreen so the recorded action happens once the user dismisses the ad.
            ad_mob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }
                // A failed load leaves the instance unloaded, so ShowInterstitialAd falls through
                // to NextScreen.
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back is handled like the mode buttons: with ads on, an interstitial may show first and
        // finish only runs when it closes.
        action_name = BACK;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            ShowInterstitialAd();
        }
        else {
            BackScreen();
        }
    }

    /**
     * Navigation happens immediately when the ad is missing or not yet loaded, and is otherwise
     * deferred to onAdClosed; tapping DJ before the interstitial has loaded opens DJLightActivity
     * at once.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            }
            else {
                NextScreen();
            }
        }
        else {
            NextScreen();
        }
    }
    /**
     * Dispatches on action_name; called both directly and from the interstitial's close callback.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)){
            BackScreen();
        }
        else if (action_name.equalsIgnoreCase(SHAKE)){
            ShakeScreen();
        }
        else if (action_name.equalsIgnoreCase(DJ)){
            DJLightScreen();
        }
        else if (action_name.equalsIgnoreCase(FLASH)){
            FlashScreen();
        }
        else if (action_name.equalsIgnoreCase(POLICE)){
            PoliceLightScreen();
        }
    }
    private void BackScreen() {
        // Ends this activity, returning to the previous one.
        finish();
    }
    private void ShakeScreen() {
        startActivity(new Intent(this,ShakeActivity.class));
    }
    private void DJLightScreen() {
        startActivity(new Intent(this,DJLightActivity.class));
    }
    private void FlashScreen() {
        startActivity(new Intent(this,FlashActivity.class));
    }
    private void PoliceLightScreen() {
        startActivity(new Intent(this,PoliceLightActivity.class));
    }
}
