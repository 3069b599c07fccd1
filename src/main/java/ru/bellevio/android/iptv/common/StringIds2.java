package ru.bellevio.android.iptv.common;

public final class StringIds2 {
    /**
     * This is a compile-time constant and gets inlined into callers, so changing it means
     * rebuilding the callers.
     */
    public static final int id = 0x7f110000;
}
