/*
 * Home screen of a shake-flashlight app: it sets up in-app billing for an ad-removal product,
 * wires the start, info and remove-ads buttons, shows a native ad and handles the exit flow. The
 * persisted FastSave flag "REMOVE_ADS" is the shared state: updateViews sets it once the product
 * is owned, and clickListener, AdMobConsent and onBackPressed read it to skip ads, alarms and the
 * ad exit screen. onCreate must run findID before clickListener because the listeners attach to
 * views and the billing processor created there. A native ad is requested on every resume and
 * destroyed on every pause, so at most one stays alive.
 */
package com.zenratia.flashlight.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenratia.flashlight.shake.firebase.EveningReceiver;
import com.zenratia.flashlight.shake.firebase.MorningReceiver;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends AppCompatActivity {

    /**
     * Static handle to the running activity, passed to PPNClass for the consent process and the
     * exit dialog.
     */
    public static Activity home_activity;
    RelativeLayout rel_native_ad, rel_static_ads, rl_start;
    ImageView img_info, img_remove_ads;
    Animation push_animation;

    BillingProcessor billing_process;
    /**
     * Becomes true only in onBillingInitialized, once the billing library has connected.
     */
    boolean readyToPurchase = false;
    String LOG_TAG = "iabv3";

    AdRequest native_ad_request;
    /**
     * Holds the ad currently bound to the screen so that onPause and onDestroy can destroy it;
     * null when no ad is shown.
     */
    UnifiedNativeAd unified_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        // findID creates billing_process and looks up rl_start, img_info and img_remove_ads, and
        // clickListener dereferences those fields, so swapping these two calls would throw a
        // NullPointerException.
        findID();
        clickListener();
    }

    private void findID() {
        HomeActivity.home_activity = this;
        MyExitView.init(this);
        // Only a warning: the billing processor below is still created even when the service is
        // unavailable.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // Each callback that can change ownership (purchase, initialisation, history restore) ends
        // in updateViews, so the ad views disappear as soon as the remove-ads product shows up as
        // owned.
        billing_process = new BillingProcessor(this, PPNHelper.In_App_Public_Key, PPNHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateViews();
            }
            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }
            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                updateViews();
            }
            @Override
            public void onPurchaseHistoryRestored() {
                showToast("onPurchaseHistoryRestored");
                // Logs every owned product and subscription SKU after a restore, for debugging
                // only; nothing else reads these lists here.
                for (String sku : billing_process.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);

                for (String sku : billing_process.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateViews();
            }
        });

        img_info = findViewById(R.id.img_setting);
        img_remove_ads = findViewById(R.id.img_remove_ads);
        rl_start = findViewById(R.id.rl_start);
        // Gives the three tappable views a press feedback that shrinks them by 3 dp, taking 50 ms
        // to push and 125 ms to release.
        PushDownAnim.setPushDownAnimTo(rl_start, img_info, img_remove_ads)
                .setScale(PushDownAnim.MODE_STATIC_DP, 3)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);
    }


    private void clickListener() {
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPermission();
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, InfoActivity.class);
                startActivity(i);
            }
        });

        img_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformPurchaseDialog();
            }
        });

        // Users who removed ads get no token fetch and no daily alarms. For everyone else the
        // alarms are scheduled only inside the success callback, so if the instance ID request
        // fails nothing is scheduled on this launch.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            FirebaseInstanceId.getInstance()
                    .getInstanceId()
                    .addOnSuccessListener(
                            HomeActivity.this,
                            new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    String newToken = instanceIdResult.getToken();
                                    Log.e("newToken", "Token received");
                                    // Stores the token under "fire_base_token" so that other parts
                                    // of the app can read it from FastSave.
                                    FastSave.getInstance().saveString("fire_base_token", newToken);
                                    MorningTask();
                                    EveningTask();
                                }
                            }
                    );
        }
    }


    /**
     * Opens AppFunctionActivity only when the camera permission is granted, and shows a short
     * toast otherwise.
     */
    private void chkPermission() {
        Dexter.withActivity(this)
                .withPermissions("android.permission.CAMERA")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            functionScreen();
                        } else {
                            Toast.makeText(HomeActivity.this, "Need this permission.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without showing a custom rationale lets the system permission
                        // dialog appear again after an earlier denial.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private void functionScreen() {
        Intent i = new Intent(HomeActivity.this, AppFunctionActivity.class);
        startActivity(i);
    }

    /**
     * Reuses the dialog_rate layout and overwrites all of its texts and fonts, so the layout only
     * has to provide the four view ids used below.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msg = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        Typeface typeface = Typeface.createFromAsset(getAssets(), PPNHelper.roboto_font_path);
        btn_yes.setTypeface(typeface);
        btn_no.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_msg.setTypeface(typeface);

        txt_header.setText("Confirm Your In-App Purchase");
        txt_msg.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Buy");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only starts the purchase flow. The result comes back through
                    // onActivityResult and handleActivityResult to onProductPurchased. Any
                    // exception is printed and the dialog is dismissed either way.
                    billing_process.purchase(HomeActivity.this, PPNHelper.REMOVE_ADS_PRODUCT_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    private void showToast(String message) {
        PPNClass.ShowInfoToast(this, message);
    }

    private void updateViews() {
        // The check uses the billing library's ownership data. Once it is true, the flag is
        // persisted so later launches can hide ads in AdMobConsent before billing initialises.
        // Nothing in this class ever sets the flag back to false.
        if (billing_process.isPurchased(PPNHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);

            img_remove_ads = findViewById(R.id.img_remove_ads);
            img_remove_ads.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules a daily wake-up broadcast to MorningReceiver at 10:00 local time. At 09:30 the
     * first trigger is today at 10:00. At 11:00 the current time is after the target, so one day
     * is added and it fires tomorrow at 10:00. It then repeats every INTERVAL_DAY.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar cal = Calendar.getInstance();
        if (cal.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, MorningReceiver.class);
        // Rebuilding an equal PendingIntent with FLAG_UPDATE_CURRENT and setting it again replaces
        // the earlier alarm. Calling this on every launch therefore keeps one alarm instead of
        // stacking new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheduling as MorningTask, but at 20:00 and sent to EveningReceiver. For example, at
     * 21:15 the first trigger moves to tomorrow at 20:00.
     */
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar cal = Calendar.getInstance();
        if (cal.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, EveningReceiver.class);
        // The request code 10000 matches the morning alarm, but the intents target different
        // receiver classes. The two PendingIntents are therefore distinct and both alarms coexist.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The billing library consumes the result of its own purchase flow and returns true. Any
        // other activity result is passed to the default handling.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        // Ads are decided and loaded again on every resume, because onPause destroys the current
        // native ad.
        AdMobConsent();
    }

    /**
     * Outcomes: ads removed or device offline hides both the native and the static ad areas. An
     * EEA user without stored consent goes to PPNClass.DoConsentProcess and nothing is loaded or
     * hidden here. Any other case continues to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (PPNClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this, home_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();

                rel_static_ads = findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
            }
        } else {
            HideViews();

            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
        }
    }

    private void AdsProcess() {
        // A native ad is loaded only when "GOOGLE_PLAY_STORE_USER_ONLY" is true. Otherwise only
        // the native container is hidden and the static ad area keeps its current visibility.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Builds an AdLoader for the configured native ad unit. Video starts muted. A failed load is
     * only logged, which leaves the container as it was.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, PPNHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unified_native_ad) {
                FrameLayout frameLayout =
                        findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unified_native_ad, adView);
                // Clearing the frame before adding the new view keeps a single ad view in it when
                // ads load on repeated resumes.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalised ads. It is attached only when the
        // user chose non-personalised ads, and otherwise a plain request is sent.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView){
        // Kept in the field so onPause and onDestroy can destroy this ad later.
        unified_native_ad = nativeAd;
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        // Registering each asset view with the UnifiedNativeAdView lets the SDK track clicks and
        // impressions on it. The casts below assume the native_ad_unified layout uses these view
        // types.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        MediaView ad_media = adView.findViewById(R.id.ad_media);
        adView.setMediaView(ad_media);

        ImageView ad_image = adView.findViewById(R.id.ad_image);
        // The plain image view is always hidden; the MediaView above shows the main image or video
        // instead.
        ad_image.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // Optional assets may be null. A missing icon collapses with GONE, while a missing price,
        // store, rating or advertiser uses INVISIBLE so the layout keeps its space.
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These lines override the choices above: body, store and price are always hidden. Only
        // the icon, star rating and advertiser checks change what the user sees.
        adBody.setVisibility(View.GONE);

        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // Binding the ad comes last, after every asset view is registered and filled in.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing library's service connection for this activity.
        billing_process.release();
        // Pause normally destroys the ad and clears this field, so this branch only runs when an
        // ad is still held at destroy time.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Destroys the ad and clears the frame on every pause, so no destroyed ad stays on screen
        // and the next resume loads a fresh one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // With ads active and the device online, the ad-backed exit screen from MyExitView opens
        // with the stored consent flags and the native ad unit. Otherwise PPNClass.ExitDialog is
        // shown. isPurchased is always false when it is passed to OpenExitScreen.
        boolean isPurchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!isPurchased) {
            if (PPNClass.isOnline(this)) {
                MyExitView.OpenExitScreen(
                        isPurchased,
                        FastSave.getInstance().getBoolean("EEA_USER", false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                        PPNHelper.ad_mob_native_ad_id
                );
            } else {
                PPNClass.ExitDialog(this, home_activity);
            }
        } else {
            PPNClass.ExitDialog(this, home_activity);
        }
    }
}
