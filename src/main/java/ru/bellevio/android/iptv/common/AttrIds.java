package ru.bellevio.android.iptv.common;

public final class AttrIds {
    /**
     * These are compile-time constants and get inlined into callers, so changing a value means
     * rebuilding the callers.
     */
    public static final int firstId = 0x7f010010;
    public static final int secondId = 0x7f010011;
}
