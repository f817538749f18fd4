/*
 * Opens one private preferences file in the constructor. Typed setters write a tab index, a tint
 * colour and a stop flag, and a getter and setter handle the colour list string.
 */
package com.zenratia.flashlight.shake.classes;

import android.content.Context;
import android.content.SharedPreferences;

// The DJ light's settings: the chosen colours as JSON and the colour screen's state.
public class Preferences {

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("dj_light", Context.MODE_PRIVATE);
    }

    public void setIndexTab(int index_tab) {
        preferences.edit().putInt("index_tab", index_tab).apply();
    }

    /**
     * An empty string, rather than null, means no colours have been saved yet.
     */
    public String getMultiColor() {
        return preferences.getString("multi_color", "");
    }

    public void setMultiColor(String multi_color) {
        preferences.edit().putString("multi_color", multi_color).apply();
    }

    public void setframetintcolor(int frame_tint_color) {
        preferences.edit().putInt("frame_tint_color", frame_tint_color).apply();
    }

    public void setStop(boolean stop) {
        preferences.edit().putBoolean("stop", stop).apply();
    }
}
