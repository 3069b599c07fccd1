package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Colour-related ids: three literal integers and one alias of R.color.colorAccent, so callers can
 * reach all of them through this class.
 */
public final class ColorIds {
    public static final int colorAccentAttr = 0x7f040062;
    public static final int colorControlNormalAttr = 0x7f040064;
    public static final int thirdId = 0x7f0400ee;
    public static final int colorAccent = R.color.colorAccent;
}
