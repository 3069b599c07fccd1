package ru.bellevio.android.iptv.common;

/**
 * A public final class with no members.
 */
public final class ReservedIds {
}
