/*
 * Operations on the player that listeners, gestures and getters call: playback, seeking, volume,
 * brightness, and queries of state and tracks.
 */
package ru.bellevio.android.player;

import org.videolan.libvlc.Media;

import ru.bellevio.android.iptv.common.util.VideoOptions;

/**
 * changeVolume returning false locks the current swipe in PlayerGestureHandler; changeBrightness
 * receives a signed amount.
 */
public interface PlaybackControls {

	void play();

	void seekTo(int position);

	void applySettings(VideoSettings settings);

	/**
	 * Receives the press state from TouchHandler: false on touch down, and true when the press
	 * ends or on a click.
	 */
	void seekForward(boolean enable);

	boolean changeVolume(float rate);

	void pause();

	void changeBrightness(float delta);

	void seekBackward(boolean enable);

	int getPosition();

	int getDuration();

	boolean isPlaying();

	boolean hasMultipleAudioTracks();

	boolean hasSubtitles();

	void volumeUp();

	void volumeDown();

	VideoOptions getSettings();

	Media.VideoTrack getVideoTrack();
}
