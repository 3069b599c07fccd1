package ru.bellevio.android.iptv.common;

public final class AnimIds {
    /**
     * These are compile-time constants and get inlined into callers, so changing a value means
     * rebuilding the callers.
     */
    public static final int fade_in = 0x7f010010;
    public static final int fade_out = 0x7f010011;
}
