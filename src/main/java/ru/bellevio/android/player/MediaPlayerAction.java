/*
 * Callback that acts on a libvlc MediaPlayer; PlaybackController.withMediaPlayer calls it only
 * when a player is set.
 */
package ru.bellevio.android.player;

import org.videolan.libvlc.MediaPlayer;

public interface MediaPlayerAction {
	void apply(MediaPlayer mediaPlayer);
}
