package ru.bellevio.android.player;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicReference;

import org.videolan.libvlc.MediaPlayer;

public final class PlaybackController {

	final PlaybackControls playbackControls;
	private final Handler handler;
	private final AtomicReference<MediaPlayer> mediaPlayer;

	public PlaybackController(PlaybackControls playbackControls, Handler handler,
			AtomicReference<MediaPlayer> mediaPlayer) {
		this.playbackControls = playbackControls;
		this.handler = handler;
		this.mediaPlayer = mediaPlayer;
	}

	public <T> T query(ControlsGetter<T> getCallback) {
		// runs synchronously on the calling thread:
		return getCallback.get(playbackControls);
	}

	/**
	 * Runs at once on the calling thread, and only when a MediaPlayer is set.
	 */
	public void withMediaPlayer(MediaPlayerAction action) {
		if (mediaPlayer.get() != null) {
			action.apply(mediaPlayer.get());
		}
	}

	/**
	 * Actions run later on the handler's thread; when no MediaPlayer is set they are dropped
	 * without notice.
	 */
	public void perform(ControlsAction controlAction) {
		if (mediaPlayer.get() != null) {
			handler.post(new ControlsActionRunnable(this, controlAction));
		}
	}

	/**
	 * Runs later on the handler's thread, with the MediaPlayer set by then; dropped when none is.
	 */
	public void post(MediaPlayerAction action) {
		handler.post(() -> withMediaPlayer(action));
	}
}
