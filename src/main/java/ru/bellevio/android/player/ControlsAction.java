/*
 * Callback that receives the PlaybackControls and acts on them, returning nothing.
 */
package ru.bellevio.android.player;

@FunctionalInterface
public interface ControlsAction {
	void apply(PlaybackControls playbackControls);
}
