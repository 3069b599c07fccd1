/*
 * Holds two integer resource identifiers, for language keys and language names, as literal
 * constants.
 */
package ru.bellevio.android.iptv.common;

public final class ArrayIds {
    public static final int language_keys = 0x7f03000c;
    public static final int language_names = 0x7f03000d;
}
