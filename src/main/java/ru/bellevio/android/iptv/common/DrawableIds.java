package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Drawable resource ids the code reads.
 */
public final class DrawableIds {
    public static final int view_mode_grid = R.drawable.view_mode_grid;
    public static final int view_mode_list = R.drawable.view_mode_list;
    public static final int view_mode_tile = R.drawable.view_mode_tile;
}
