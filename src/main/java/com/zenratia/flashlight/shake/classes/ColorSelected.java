/*
 * Callback that MultiColorAdapter invokes with the ColorDto just moved, removed or recoloured.
 */
package com.zenratia.flashlight.shake.classes;

public interface ColorSelected {
    void onSelect(ColorDto colorDto);
}
