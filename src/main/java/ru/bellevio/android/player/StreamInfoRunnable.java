package ru.bellevio.android.player;

/**
 * Passes the controls to the view's updateProgress on the handler thread.
 */
final class StreamInfoRunnable implements ControlsAction {

	final MediaControllerView view;

	StreamInfoRunnable(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void apply(final PlaybackControls playbackControls) {
		MediaControllerView.updateProgress(view, playbackControls);
	}
}
