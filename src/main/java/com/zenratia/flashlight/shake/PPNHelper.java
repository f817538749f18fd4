/*
 * Holds the app's ad, billing and Firebase identifiers as mutable static strings that other code
 * assigns and reads, plus two fixed constants: the in-app product id and a font asset path.
 */
package com.zenratia.flashlight.shake;

public class PPNHelper {

    // Set at start by FireBaseInitializeApp from native-lib's StringADMobCode().
    public static String ad_mob_pub_id;
    /**
     * Each of these is null until assigned, so a read before start-up gets null.
     */
    public static String ad_mob_app_id;
    public static String ad_mob_banner_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String In_App_Public_Key;
    public static String fire_base_key;

    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
}
