package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Dimension ids: two literal integers and an alias of R.dimen.dimenPadding, read through this
 * class.
 */
public final class DimenIds {
    public static final int gridPadding = 0x7f07004e;
    public static final int gridColumnWidth = 0x7f07004f;
    public static final int dimenPadding = R.dimen.dimenPadding;
}
