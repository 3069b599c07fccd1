/*
 * Turns an int into the text that a picker shows for it.
 */
package ru.bellevio.android.iptv.common.widget;

public interface NumberFormatter {

    String format(int value);

}
