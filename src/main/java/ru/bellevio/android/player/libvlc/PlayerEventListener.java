/*
 * Turns libVLC media player events into activity updates: playback state, the loading indicator,
 * error display, reconnect scheduling, restoring saved state and reapplying the audio and subtitle
 * tracks stored in the options. The activity is held only weakly. Track changes are not applied
 * here but posted to the activity's player handler as runnables, which then go through the
 * playback controller. UI handler message 10 links two cases: a reconnect after end of stream
 * sends it with a delay, and the next time change removes it.
 */
package ru.bellevio.android.player.libvlc;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

import ru.bellevio.android.iptv.common.util.AppSettings;

final class PlayerEventListener implements MediaPlayer.EventListener {
    /**
     * Maps event type codes to readable names; the constructor fills it once.
     */
    Map<Integer, String> eventNames = new HashMap<>();
    /**
     * A weak reference does not keep the activity from being garbage collected.
     */
    private WeakReference<VlcVideoActivity> activityRef;

    PlayerEventListener(VlcVideoActivity activity) {
        this.eventNames.put(256, "MediaChanged");
        this.eventNames.put(258, "Opening");
        this.eventNames.put(259, "Buffering");
        this.eventNames.put(260, "Playing");
        this.eventNames.put(261, "Paused");
        this.eventNames.put(262, "Stopped");
        this.eventNames.put(265, "EndReached");
        this.eventNames.put(266, "EncounteredError");
        this.eventNames.put(267, "TimeChanged");
        this.eventNames.put(268, "PositionChanged");
        this.eventNames.put(269, "SeekableChanged");
        this.eventNames.put(270, "PausableChanged");
        this.eventNames.put(273, "LengthChanged");
        this.eventNames.put(274, "Vout");
        this.eventNames.put(276, "ESAdded");
        this.eventNames.put(277, "ESDeleted");
        this.eventNames.put(278, "ESSelected");
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onEvent(VLCEvent event) {
        MediaPlayer.Event ev = (MediaPlayer.Event) event;
        VlcVideoActivity activity = this.activityRef.get();
        // Event types with no case here, such as Buffering or PositionChanged, are ignored.
        switch (ev.type) {
            case MediaPlayer.Event.MediaChanged:
                // A media change puts the control into the opening state, the same as Opening
                // does.
                activity.playerControl.setPlaybackState(PlaybackStatus.OPENING);
                break;
            case MediaPlayer.Event.Opening:
                activity.playerControl.setPlaybackState(PlaybackStatus.OPENING);
                // The loading view is not shown while the activity is reconnecting.
                if (!activity.reconnecting) activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.Event.Playing:
                activity.onPlayerStarted();
                break;
            case MediaPlayer.Event.Paused:
                activity.onPlayerPaused();
                break;
            case MediaPlayer.Event.Stopped:
                activity.resetPlayer();
                break;
            case MediaPlayer.Event.EndReached:
                // a stream without length ended: reconnect if the settings allow it
                if (activity.playerControl.getDuration() <= 0
                        && AppSettings.getInstance(activity).isRestoreConnectionOnErrorsInternalPlayer()) {
                    VlcVideoActivity.restoreConnection(activity);
                    // Message 10 is delayed by 10000 ms; a TimeChanged event that arrives first
                    // removes it.
                    activity.uiHandler.sendEmptyMessageDelayed(10, 10000L);
                }
                break;
            case MediaPlayer.Event.TimeChanged:
                // Once playback time advances, the pending message 10 is cancelled and the loading
                // view is hidden.
                activity.uiHandler.removeMessages(10);
                activity.loadingView.setVisibility(View.GONE);
                break;
            case MediaPlayer.Event.EncounteredError:
                activity.showError();
                break;
            case MediaPlayer.Event.Vout:
                if (activity.savedState != null) {
                    // The flag is read before restorePlaybackState runs; the loading view is
                    // hidden only when the saved state was not playing.
                    boolean playing = !activity.savedState.playing;
                    VlcVideoActivity.restorePlaybackState(activity);
                    if (playing) {
                        activity.loadingView.setVisibility(View.GONE);
                    }
                }
                break;
            case MediaPlayer.Event.ESAdded:
                // restore the audio (0) or subtitle (2) track chosen for the channel
                if (ev.getEsChangedType() == Media.Track.Type.Audio) {
                    int audio = activity.playbackOptions.getOptions().getAudioTrack();
                    // A stored value of -1 skips the restore and leaves the track the player
                    // chose.
                    if (audio != -1) {
                        // Posted to the player handler instead of being applied here;
                        // AudioTrackRunnable sends it through the playback controller.
                        activity.playerHandler.post(new AudioTrackRunnable(this, activity, audio));
                    }
                } else if (ev.getEsChangedType() == Media.Track.Type.Text) {
                    int spuTrack = activity.playbackOptions.getOptions().getSubtitlesTrack();
                    // The same rule holds for subtitles: -1 leaves the player's subtitle track
                    // unchanged.
                    if (spuTrack != -1) {
                        activity.playerHandler.post(new SpuTrackRunnable(this, activity, spuTrack));
                    }
                }
                break;
        }
    }
}
