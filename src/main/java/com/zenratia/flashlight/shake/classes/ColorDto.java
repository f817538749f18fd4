package com.zenratia.flashlight.shake.classes;

import android.graphics.Color;

// One DJ colour, ARGB; Gson saves and reads the list of them.
public class ColorDto {

    public int color;

    public ColorDto() {
        color = Color.WHITE;
    }
}
