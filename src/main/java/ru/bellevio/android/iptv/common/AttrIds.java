package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

public final class AttrIds {
    /**
     * These are compile-time constants and get inlined into callers, so changing a value means
     * rebuilding the callers.
     */
    public static final int firstId = 0x7f010010;
    public static final int secondId = 0x7f010011;
    public static final int attrPrimary = R.anim.fade_in;
    public static final int attrSecondary = R.anim.fade_out;
}
