/*
 * Player action that advances to the next audio track, records it in the playback options, updates
 * the track adapter and shows the track name, then reveals the controls and logs an analytics
 * event.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.player.MediaPlayerAction;

final class AudioTrackSelectAction implements MediaPlayerAction {
    final AudioTrackMenuListener listener;

    AudioTrackSelectAction(AudioTrackMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        MediaPlayer.TrackDescription[] tracks = VlcVideoActivity.getAudioTracks(mediaPlayer);
        // An empty track array skips the loop, so only the controls and the analytics call below
        // run.
        int i = 0;

        // select the track following the current one, wrapping around
        while (i < tracks.length) {
            // Each pass compares against the player's live track; if no entry matches, no track
            // changes, but the code after the loop still runs.
            if (tracks[i].id == mediaPlayer.getAudioTrack()) {
                i++;
                // Example: with three tracks and the current one at index 2, i becomes 3, and 3 %
                // 3 returns to index 0.
                i %= tracks.length;
                int trackId = tracks[i].id;
                mediaPlayer.setAudioTrack(trackId);
                // Saved in the options so that PlayerEventListener restores this track when a new
                // audio stream is added.
                listener.activity.playbackOptions.getOptions().setAudioTrack(trackId);
                listener.activity.postResult(new AudioTrackCallback(this, trackId));
                String trackName = tracks[i].name;
                listener.activity.uiHandler.post(new AudioTrackNameRunnable(this, trackName));
                break;
            }
            i++;
        }

        listener.activity.mediaController.showControlsQuietly();
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Audio track");
    }
}
