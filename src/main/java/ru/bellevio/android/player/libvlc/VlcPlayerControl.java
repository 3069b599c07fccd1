/*
 * Works on state owned by VlcVideoActivity: mediaPlayerRef, pendingSkip, playerHandler,
 * audioManager and the media controller view. Skip presses add a signed offset to pendingSkip,
 * which getPosition adds to the player's time; followKey presses send message 9 to playerHandler
 * instead. Volume and brightness changes are applied at once, and the new percentage is shown
 * through a ProgressUpdateTask run on the UI thread. playbackState is set through setPlaybackState
 * and is read only by isPlaying.
 */
package ru.bellevio.android.player.libvlc;

import android.media.AudioManager;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.R;
import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.VideoOptions;
import ru.bellevio.android.player.PlaybackControls;
import ru.bellevio.android.player.VideoSettings;

/**
 * PlaybackControls backed by the activity's libvlc MediaPlayer. Play, pause, seek and settings
 * changes are posted to playbackController instead of running here. Queries read mediaPlayerRef
 * directly and fall back to defaults when it holds no player.
 */
public final class VlcPlayerControl implements PlaybackControls {
    final VlcVideoActivity activity;
    /**
     * Holds a PlaybackStatus value and starts as IDLE.
     */
    private int playbackState;

    public VlcPlayerControl(VlcVideoActivity activity)
    {
        this.activity = activity;
        this.playbackState = PlaybackStatus.IDLE;
    }

    @Override
    public final void play() {
        this.activity.playbackController.post(new PlayAction(this));
    }

    @Override
    public final void seekTo(int position) {
        this.activity.playbackController.post(new SeekAction(this, position));
    }

    @Override
    public final void applySettings(VideoSettings videoSettings) {
        this.activity.playbackController.post(new ApplySettingsAction(this, videoSettings));
    }

    /**
     * With followKey only message 9 is sent. Otherwise 15000 is added to pendingSkip, in the
     * same unit as getPlayerTime. Any queued message 9 is dropped and the controller is redrawn.
     * Nothing happens without a player.
     */
    @Override
    public final void seekForward(boolean followKey) {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        if (mediaPlayer != null) {
            if (followKey) {
                this.activity.playerHandler.sendEmptyMessage(9);
            } else {
                // Three quick presses leave pendingSkip at 45000, which getPosition reports at
                // once.
                this.activity.pendingSkip += 15000;
                this.activity.playerHandler.removeMessages(9);
                this.activity.mediaController.getMediaControllerView().scheduleProgressUpdate();
            }
        }
    }

    /**
     * Mirror of seekForward that subtracts 15000 from pendingSkip instead.
     */
    @Override
    public final void seekBackward(boolean followKey) {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        if (mediaPlayer != null) {
            if (followKey) {
                this.activity.playerHandler.sendEmptyMessage(9);
                return;
            }
            // pendingSkip can go negative. At time 5000, one backward press makes getPosition
            // return 5000 - 15000 = -10000.
            this.activity.pendingSkip -= 15000;
            this.activity.playerHandler.removeMessages(9);
            this.activity.mediaController.getMediaControllerView().scheduleProgressUpdate();
        }
    }

    @Override
    public final void pause() {
        this.activity.playbackController.post(new PauseAction(this));
    }

    @Override
    public final int getDuration() {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        if (mediaPlayer != null) {
            // libvlc reports the length as a long in milliseconds. Casting to int holds durations
            // up to about 24.8 days. Without a player, -1 is returned rather than 0.
            return (int) mediaPlayer.getLength();
        }
        return -1;
    }

    @Override
    public final int getPosition() {
        // Counts skips that have not been applied yet. With the player at 60000 and two forward
        // presses, the result is 60000 + 30000 = 90000. Without a player the time counts as 0, so
        // only pendingSkip is returned.
        return getPlayerTime() + this.activity.pendingSkip;
    }

    @Override
    public final boolean isPlaying() {
        boolean playing = false;
        if (this.activity.mediaPlayerRef.get() != null) {
            // A PLAYING state left over after the player is gone still gives false.
            if (this.playbackState == PlaybackStatus.PLAYING) {
                playing = true;
            }
        }
        return playing;
    }

    public final int getPlayerTime() {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        if (mediaPlayer != null) {
            // Without a player this returns 0, so getPosition still adds pendingSkip to a defined
            // base.
            return (int) mediaPlayer.getTime();
        }
        return 0;
    }

    @Override
    public final boolean hasMultipleAudioTracks() {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        // Needs more than one audio track. Without a player, getAudioTracks is not called.
        return (mediaPlayer != null) && (VlcVideoActivity.getAudioTracks(mediaPlayer).length > 1);
    }

    @Override
    public final boolean hasSubtitles() {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        if (mediaPlayer != null) {
            MediaPlayer.TrackDescription[] spuTracks = mediaPlayer.getSpuTracks();
            // A null track array counts the same as an empty one.
            if ((spuTracks != null) && (spuTracks.length > 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void volumeUp() {
        // One step is 1/max of the range, so with a stream maximum of 15 each press moves the
        // volume by one stream index.
        changeVolume(1.0F / this.activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Volume up");
    }

    @Override
    public final void volumeDown() {
        changeVolume(-1.0F / this.activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Volume down");
    }

    @Override
    public final void changeBrightness(float delta) {
        WindowManager.LayoutParams attrs = this.activity.getWindow().getAttributes();

        float f = attrs.screenBrightness;
        // -1 is the window's "no override" value. 0.6 replaces it as the starting point.
        if (Float.compare(f, -1.0F) == 0) {
            f = 0.6F;
        }

        // Clamped to 0.01..1, so the screen never goes fully dark. Starting from -1 with delta 0.1
        // gives 0.7, which is saved to AppSettings and shown as 70%.
        float brightness = Math.min(Math.max(f + delta, 0.01F), 1.0F);
        attrs.screenBrightness = brightness;

        AppSettings.getInstance(this.activity).setVideoPlayerBrightness(brightness);
        this.activity.getWindow().setAttributes(attrs);

        int perc = Math.round(brightness * 100);

        this.activity.runOnUiThread(new ProgressUpdateTask(this.activity,
                this.activity.getString(R.string.brightness) + "\n" + perc + "%", perc));
    }

    /**
     * Volume runs from 0 up to twice the stream maximum. Up to the maximum, the system stream
     * holds the level. Above it, the player's own volume carries the extra as a percentage over
     * 100. Returns false without a player.
     */
    @Override
    public final boolean changeVolume(float delta) {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();
        if (mediaPlayer == null) {
            return false;
        }

        int maxVolume = this.activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float playerVolume = mediaPlayer.getVolume();

        // player volume above 100% counts as extra steps beyond the stream maximum
        if (playerVolume > 100.0F) {
            // With a maximum of 15 and a player volume of 107, the extra 7% adds 1.05, which gives
            // 16.05 steps.
            currentVolume += (playerVolume - 100.0F) * maxVolume / 100.0F;
        }

        float newVolume = currentVolume + maxVolume * delta;
        boolean aboveMax = Float.compare(newVolume, maxVolume) > 0;
        // crossesMax is true when this step would cross the stream maximum from below. The cap then
        // stays at max, so reaching the boost range takes a further call.
        boolean crossesMax = Float.compare(currentVolume, maxVolume) < 0 && aboveMax;

        // The cap is twice the maximum only when the step does not cross it from below. With a
        // maximum of 15: from 15 with delta 1/15, newVolume 16 is kept under a cap of 30. From 14
        // with delta 2/15, newVolume 16 crosses, so the cap is 15 and the result is 15.
        newVolume = Math.min(Math.max(newVolume, 0.0F), maxVolume * (aboveMax && !crossesMax ? 2 : 1));

        int newSystemVolume = Math.round(newVolume);
        int percent;

        // At or below the maximum the system stream holds the level, and the player is set back to
        // 100%.
        if (newSystemVolume <= maxVolume) {
            if ((newSystemVolume != this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)))
            {
                try {
                    this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newSystemVolume, 0);

                    // If the silent set did not take effect, it is tried again with FLAG_SHOW_UI.
                    if (this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != newSystemVolume) {
                        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newSystemVolume, AudioManager.FLAG_SHOW_UI);
                    }
                }
                catch (SecurityException ignored) {
                    // empty
                }

                // Reads back the actual level, which differs if the set was refused. The shown
                // percent then matches the device.
                newSystemVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setVolume(100);

            percent = Math.round(newSystemVolume * 100.0F / maxVolume);
        }
        else {
            // Above the maximum the percent goes over 100 and is applied to the player: 16 of 15
            // gives round(106.67) = 107. The system stream is not changed in this branch.
            percent = Math.round(newSystemVolume * 100.0F / maxVolume);
            mediaPlayer.setVolume(percent);
        }

        this.activity.runOnUiThread(new ProgressUpdateTask(
                this.activity,
                this.activity.getString(R.string.volume) + "\n" + Integer.toString(percent) + "%",
                percent
        ));

        // false when the step was held at the maximum. true otherwise, including steps within the
        // boost range.
        return !crossesMax;
    }

    @Override
    public final VideoOptions getSettings() {
        // The same VideoOptions object that SubtitleCycleAction writes the chosen subtitle track
        // into.
        return this.activity.playbackOptions.getOptions();
    }

    public final void setPlaybackState(int state) {
        // Any int is accepted. Only isPlaying reads it.
        this.playbackState = state;
    }

    /**
     * Called on the player thread once a new media is set; it starts playing.
     */
    public final void onMediaChanged() {
        play();
    }

    /**
     * Reads tracks through the private nativeGetTracks by reflection and returns the first video
     * track. Returns null when there is no player, no media, no tracks or no such track, or when
     * the call throws.
     */
    @Override
    public final Media.VideoTrack getVideoTrack() {
        MediaPlayer mediaPlayer = this.activity.mediaPlayerRef.get();

        if (mediaPlayer == null) {
            return null;
        }

        Media media = mediaPlayer.getMedia();
        if (media == null) {
            return null;
        }

        try {
            // Looked up on every call. If the method does not exist, control passes to the catch
            // and null is returned.
            Method method = Media.class.getDeclaredMethod("nativeGetTracks");
            method.setAccessible(true);

            // The Media fetched above is released once its tracks are read, or the read failed.
            Media.Track[] tracks = (Media.Track[]) method.invoke(media);

            if (tracks == null) {
                return null;
            }

            // Returns the first video track found and skips audio and text tracks.
            for (int i = 0; i < tracks.length; ++i) {
                Media.Track track = tracks[i];
                if (track.type == Media.Track.Type.Video)
                {
                    return (Media.VideoTrack) track;
                }
            }
        }
        catch (Exception e) {
            // Any failure, including a cast that fails, is logged and gives null.
            Log.e(VlcVideoActivity.TAG, "Error invocation Media.nativeGetTracks", e);
        }
        finally {
            media.release();
        }

        return null;
    }

}
