/*
 * Refreshes the view's progress from the controls. apply forwards the view it holds and the
 * controls it is given to the static MediaControllerView.updateProgress.
 */
package ru.bellevio.android.player;

/**
 * Passes the controls to the view's updateProgress on the handler thread.
 */
final class StreamInfoAction implements ControlsAction {

	final MediaControllerView view;

	StreamInfoAction(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void apply(final PlaybackControls playbackControls) {
		MediaControllerView.updateProgress(view, playbackControls);
	}
}
