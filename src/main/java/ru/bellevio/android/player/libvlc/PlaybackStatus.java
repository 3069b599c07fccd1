/*
 * Five int codes for player states, from IDLE 0 to STOPPED 4, in a class that holds only constants
 * and cannot be instantiated.
 */
package ru.bellevio.android.player.libvlc;

/**
 * Player states as plain int constants, kept by VlcPlayerControl.setPlaybackState.
 */
final class PlaybackStatus {

    static final int IDLE = 0;
    static final int OPENING = 1;
    static final int PLAYING = 2;
    static final int PAUSED = 3;
    static final int STOPPED = 4;

    private PlaybackStatus() {
    }
}
