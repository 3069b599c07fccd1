package ru.bellevio.android.player;

import org.videolan.libvlc.Media;

import ru.bellevio.android.iptv.common.util.VideoOptions;

/**
 * adjustVolume returning false locks the current swipe in PlayerGestureHandler; seekBy receives a
 * signed amount.
 */
public interface PlaybackControls {

	void play();

	void setAudioTrack(int index);

	void applyVideoSettings(VideoSettings settings);

	void seekForward(boolean enable);

	boolean adjustVolume(float rate);

	void pause();

	void seekBy(float position);

	void seekBackward(boolean enable);

	int getCurrentPosition();

	int getDuration();

	boolean isPlaying();

	boolean isSeekable();

	boolean isVideoEnabled();

	void volumeUp();

	void volumeDown();

	VideoOptions getVideoOptions();

	Media.VideoTrack getVideoTrack();
}
