/*
 * Callback interface with a single method that takes a subtitles track number.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

/**
 * Takes the subtitles track chosen in the player.
 */
public interface SubtitlesTrackListener {

    void setSubtitlesTrack(int trackNumber);
}
