/*
 * Lets a component obtain the PlaybackController that runs player actions.
 */
package ru.bellevio.android.player;

public interface PlayerHost {
	PlaybackController getPlaybackController();
}
