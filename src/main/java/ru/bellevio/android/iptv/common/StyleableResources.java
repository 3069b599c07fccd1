/*
 * Gives the NumberPickerPreference attribute array and the indexes of its min, max, minKey and
 * maxKey entries. Each index is valid only for a TypedArray obtained with that same array.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Styleable attribute arrays and indexes from the generated R.
 */
public final class StyleableResources {
    public static final int[] NumberPickerPreference = R.styleable.NumberPickerPreference;
    public static final int NumberPickerPreference_max = R.styleable.NumberPickerPreference_max;
    public static final int NumberPickerPreference_maxKey = R.styleable.NumberPickerPreference_maxKey;
    public static final int NumberPickerPreference_min = R.styleable.NumberPickerPreference_min;
    public static final int NumberPickerPreference_minKey = R.styleable.NumberPickerPreference_minKey;
}
