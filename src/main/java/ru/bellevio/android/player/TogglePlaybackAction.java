/*
 * Flips playback on the controls it is applied to. It decides by isPlaying at the moment apply
 * runs, so two applies in a row pause and then resume.
 */
package ru.bellevio.android.player;

final class TogglePlaybackAction implements ControlsAction {

	final MediaControllerView view;

	TogglePlaybackAction(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void apply(final PlaybackControls playbackControls) {
		// Only resuming runs the hide callback; pausing leaves it untouched.
		if (playbackControls.isPlaying()) {
			playbackControls.pause();
		} else {
			playbackControls.play();
			view.runHideCallback();
		}
	}
}
