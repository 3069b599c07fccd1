/*
 * Player action that switches the libVLC player to the audio track id held by its
 * AudioTrackRunnable.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;

final class AudioTrackAction implements MediaPlayerAction {
    final AudioTrackRunnable runnable;

    AudioTrackAction(AudioTrackRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void apply(MediaPlayer player) {
        // The call is skipped when that track is already the active one.
        if (player.getAudioTrack() != runnable.audioTrack) {
            player.setAudioTrack(runnable.audioTrack);
        }
    }
}
