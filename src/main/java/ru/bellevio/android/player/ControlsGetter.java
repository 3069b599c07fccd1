/*
 * Callback that reads a value of type T from the PlaybackControls; PlaybackController.query runs
 * it synchronously.
 */
package ru.bellevio.android.player;

@FunctionalInterface
public interface ControlsGetter<T> {
	T get(PlaybackControls playbackControls);
}
