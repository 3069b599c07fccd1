/*
 * A ControlsAction that copies the controls' current play state into the view it was built with,
 * as one boolean passed to postStateChange.
 */
package ru.bellevio.android.player;

final class SyncPlayStateAction implements ControlsAction {
	final MediaControllerView view;

	SyncPlayStateAction(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void apply(PlaybackControls playbackControls) {
		// Reads isPlaying on the handler thread and hands the result back to the view.
		view.postStateChange(playbackControls.isPlaying());
	}
}
