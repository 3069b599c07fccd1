/*
 * Style ids for two theme families, default and alternative, each offered as a normal, a
 * no-action-bar and a dialog style.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Theme style ids from the generated R, as compile-time constants.
 */
public final class Themes {
    public static final int defaultTheme = R.style.defaultTheme;
    public static final int alternativeTheme = R.style.alternativeTheme;
    public static final int defaultNoActionBar = R.style.defaultNoActionBar;
    public static final int alternativeNoActionBar = R.style.alternativeNoActionBar;
    public static final int defaultDialog = R.style.defaultDialog;
    public static final int alternativeDialog = R.style.alternativeDialog;
}
