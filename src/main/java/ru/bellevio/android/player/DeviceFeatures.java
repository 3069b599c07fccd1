/*
 * Computes once, when the class loads, a chain of flags telling whether the running platform is at
 * least a given API level, plus a flag that is false only when the device model matches one of a
 * fixed set of four names. All values are static finals set in the static initializer, so they do
 * not change afterwards.
 */
package ru.bellevio.android.player;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Evaluates current platform features and availability different features.
 */
public final class DeviceFeatures {

    public static final boolean isApi26;
    public static final boolean isApi24;
    public static final boolean isApi23;
    public static final boolean isApi21;
    public static final boolean isApi19;
    public static final boolean isApi18;
    public static final boolean isApi17;
    public static final boolean isApi16;

    public static final boolean isNotHtcOneSeries;

    static {
        isApi26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        // Each flag ORs in the flag for the next higher level, so a true flag makes every lower
        // flag true; on SDK 24, isApi26 is false and isApi24 down to isApi16 are all true.
        isApi24 = isApi26 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        isApi23 = isApi24 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        isApi21 = isApi23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        isApi19 = isApi21 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        isApi18 = isApi19 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        isApi17 = isApi18 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        isApi16 = isApi17 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

        Set<String> htcOneSeriesModels = new HashSet<>();
        htcOneSeriesModels.add("HTC One V");
        htcOneSeriesModels.add("HTC One S");
        htcOneSeriesModels.add("HTC One X");
        htcOneSeriesModels.add("HTC One XL");

        // contains uses exact, case-sensitive equality, so a model string that differs in case or
        // spacing counts as not in the set.
        isNotHtcOneSeries = !htcOneSeriesModels.contains(Build.MODEL);
    }
}
