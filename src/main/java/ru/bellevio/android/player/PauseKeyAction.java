/*
 * Action for a pause key. It pauses the controls, runs the view's hide callback and logs a key
 * event, in that order.
 */
package ru.bellevio.android.player;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class PauseKeyAction implements ControlsAction {

	final MediaControllerView view;

	PauseKeyAction(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void apply(PlaybackControls playbackControls) {
		// Only pauses; when already paused nothing runs and no event is logged.
		if (playbackControls.isPlaying()) {
			playbackControls.pause();
			view.runHideCallback();
			// Logged with category "Video player", action "Key" and label "Pause".
			AnalyticsTracker.getInstance().trackEvent("Video player", "Key",
					"Pause");
		}
	}
}
