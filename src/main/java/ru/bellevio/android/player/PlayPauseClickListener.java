/*
 * Click listener for the play/pause button: it toggles playback on the controller view, runs its
 * hide callback and then logs an analytics event.
 */
package ru.bellevio.android.player;

import android.view.View;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class PlayPauseClickListener implements View.OnClickListener {
	final MediaControllerView view;

	PlayPauseClickListener(MediaControllerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.togglePlayback();
		view.runHideCallback();
		AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "PlayPause");
	}

}
