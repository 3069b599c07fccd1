/*
 * Implemented by the host activity; returns whether the number selected a channel.
 */
package ru.bellevio.android.player.keypad;

public interface ChannelSelector {
	boolean selectChannel(final int number);
}
