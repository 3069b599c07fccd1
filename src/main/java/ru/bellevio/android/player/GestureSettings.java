/*
 * Holds the display metrics and the swipe scale used for gesture handling.
 */
package ru.bellevio.android.player;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts for PlayerGestureHandler. scale is the screen height in the given orientation: a
 * swipe over all of it changes the brightness by 1.
 */
public final class GestureSettings {

    final DisplayMetrics metrics;
    final float scale;

    public GestureSettings(DisplayMetrics metrics, int longSide, int shortSide, int orientation) {
        this.metrics = metrics;
        // In landscape the height is the short side. A 1080 by 1920 screen gives a scale of 1080
        // in landscape and 1920 in portrait.
        this.scale = orientation == Configuration.ORIENTATION_LANDSCAPE ? shortSide : longSide;
    }
}
