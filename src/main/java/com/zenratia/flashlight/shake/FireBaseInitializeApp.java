/*
 * The process-wide Application subclass, set up with MultiDex. Loading the class loads
 * "native-lib". onCreate then starts the Mobile Ads SDK and FastSave, and splits one native string
 * into the ad and key fields on PPNHelper. It also stores whether an accepted installer installed
 * the app under "GOOGLE_PLAY_STORE_USER_ONLY", which the activities read before loading ads.
 */
package com.zenratia.flashlight.shake;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication
{
    private static FireBaseInitializeApp fire_base_app;

    public native String StringADMobCode();

    /**
     * Runs once when the class is first loaded, so the native method is bound before onCreate
     * calls it.
     */
    static
    {
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // getInstance returns this stored reference, and it stays null until this line has run.
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));
        // Must run before any FastSave.getInstance call, including the one at the end of this
        // method and the ones in the activities.
        FastSave.init(getApplicationContext());

        String stringADMobCode = StringADMobCode();
        // The native string must split on "::" into at least eight parts, stored in this fixed
        // order. Fewer parts throw ArrayIndexOutOfBoundsException during startup, and extra parts
        // are ignored.
        String[] mainData = stringADMobCode.split("::");
        PPNHelper.ad_mob_pub_id = mainData[0];
        PPNHelper.ad_mob_app_id = mainData[1];
        PPNHelper.ad_mob_banner_id = mainData[2];
        PPNHelper.ad_mob_interstitial_ad_id = mainData[3];
        PPNHelper.ad_mob_native_ad_id = mainData[4];
        PPNHelper.MERCHANT_ID = mainData[5];
        PPNHelper.In_App_Public_Key = mainData[6];
        PPNHelper.fire_base_key = mainData[7];


        boolean _will_check_for_ads = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", _will_check_for_ads);

    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installs secondary dex files before onCreate runs, so classes stored outside the main
        // dex can load.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance()
    {
        return fire_base_app;
    }


    /**
     * Compares the installer package name reported by PackageManager with the two accepted names;
     * onCreate stores the result.
     */
    public static boolean verifyInstallerId(Context context)
    {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }
}
