#include <jni.h>

// The ad and billing ids that FireBaseInitializeApp splits on "::": pub id, app id, banner,
// interstitial and native ad units (Google's public AdMob sample ids), then the merchant id,
// the in-app public key and the firebase key, which are placeholders that verify nothing.
extern "C" JNIEXPORT jstring JNICALL
Java_com_zenratia_flashlight_shake_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject /* this */) {
    return env->NewStringUTF(
            "pub-3940256099942544"
            "::ca-app-pub-3940256099942544~3347511713"
            "::ca-app-pub-3940256099942544/6300978111"
            "::ca-app-pub-3940256099942544/1033173712"
            "::ca-app-pub-3940256099942544/2247696110"
            "::MERCHANT_ID_PLACEHOLDER"
            "::IN_APP_PUBLIC_KEY_PLACEHOLDER"
            "::FIRE_BASE_KEY_PLACEHOLDER");
}
