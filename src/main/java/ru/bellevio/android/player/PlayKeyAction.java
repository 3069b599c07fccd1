/*
 * Action for a play key. It starts the controls, runs the view's hide callback and logs a key
 * event, in that order.
 */
package ru.bellevio.android.player;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class PlayKeyAction implements ControlsAction {
	final MediaControllerView view;

	PlayKeyAction(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void apply(PlaybackControls playbackControls) {
		// Only starts playback; when already playing nothing runs and no event is logged.
		if (!playbackControls.isPlaying()) {
			playbackControls.play();
			view.runHideCallback();
			// Logged with category "Video player", action "Key" and label "Play".
			AnalyticsTracker.getInstance().trackEvent("Video player", "Key",
					"Play");
		}
	}
}
