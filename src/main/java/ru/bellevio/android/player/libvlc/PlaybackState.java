/*
 * Plain mutable holder for a playback position and a flag for whether playback was running.
 */
package ru.bellevio.android.player.libvlc;

final class PlaybackState {
    public float position;
    public boolean playing;

    PlaybackState() {
    }
}
