/*
 * Advances the player to the next subtitle track. It stores the new id in the playback options,
 * reports it through dispatchResult and shows the track's name. The controller refresh and the
 * analytics event run even when no track is switched.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.player.MediaPlayerAction;

final class SubtitleCycleAction
implements MediaPlayerAction
{
    final SubtitleMenuListener owner;

    SubtitleCycleAction(SubtitleMenuListener listener)
    {
        this.owner = listener;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer)
    {
        MediaPlayer.TrackDescription[] tracks = mediaPlayer.getSpuTracks();
        // With no track array, or when the current id is not in it, the selection stays as it is.
        if (tracks != null)
        {
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].id == mediaPlayer.getSpuTrack())
                {
                    // switch to the next subtitle track, wrapping around
                    int j = (i + 1) % mediaPlayer.getSpuTracksCount();
                    // Example: with ids [2, 3, 7] and 7 current, i = 2 and j = (2 + 1) % 3 = 0, so
                    // id 2 is selected and 7 wraps back to the start.
                    int id = tracks[j].id;

                    mediaPlayer.setSpuTrack(id);
                    this.owner.activity.playbackOptions.getOptions().setSubtitlesTrack(id);
                    VlcVideoActivity.dispatchResult(this.owner.activity, new SubtitleTrackCallback(this, id));
                    String name = tracks[j].name;
                    this.owner.activity.uiHandler.post(new SubtitleNameToast(this, name));
                    // Stops after the first match. Otherwise, when j > i, the loop would reach the
                    // new current track at j and switch again.
                    break;
                }
            }
        }

        this.owner.activity.mediaController.getMediaControllerView().scheduleProgressUpdate();
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Subtitles");
    }
}
