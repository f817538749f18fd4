/*
 * Stores booleans by key in a private preferences file; a key never written reads as false.
 * setService writes asynchronously through apply.
 */
package com.zenratia.flashlight.shake.classes;

import android.content.Context;

// Whether shake-to-light is switched on, kept across starts.
public class PrefManager {

    private static final String PREF_NAME = "shake_service";

    public static boolean getService(String key, Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setService(String key, boolean value, Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
