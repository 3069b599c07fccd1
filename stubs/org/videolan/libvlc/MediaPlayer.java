/*
 * Stand-in for libVLC's MediaPlayer. libVLC (org.videolan.libvlc) cannot be had here; this plain
 * replacement decodes and draws nothing and holds only what the app's player code uses.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a player's state as it is driven: the media, playing, paused or stopped, the time that
 * runs while playing, volume, picture settings and the chosen audio and subtitle tracks. It sends
 * the events a player sends; each reaches the listener on the main thread, and only if that
 * listener is still set when it gets there.
 */
public class MediaPlayer {

    public static class Event extends VLCEvent {
        public static final int MediaChanged = 256;
        public static final int Opening = 258;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int TimeChanged = 267;
        public static final int Vout = 274;
        public static final int ESAdded = 276;
        public static final int ESSelected = 278;

        private final int esChangedType;

        Event(int type, int esChangedType) {
            super(type);
            this.esChangedType = esChangedType;
        }

        /** The Media.Track.Type of the track an ES event is about, else -1. */
        public int getEsChangedType() {
            return esChangedType;
        }
    }

    /**
     * The player calls onEvent(Event); a listener overrides that one or the VLCEvent one, which
     * the default passes it on to.
     */
    public interface EventListener {
        default void onEvent(Event event) {
            onEvent((VLCEvent) event);
        }

        default void onEvent(VLCEvent event) {}
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int ENDED = 3;
    /** TimeChanged is sent this often (ms) while playing. */
    private static final long TICK = 250;

    final LibVLC libVLC;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private final Vout vout = new Vout();
    private volatile EventListener listener;
    private Media media;
    private int state = STOPPED;
    /**
     * Play time is counted here on the uptime clock between calls, while the media is never
     * decoded; libVLC takes the time from the stream it is actually playing.
     */
    private long time;
    private long since;
    private int volume = 100;
    String aspectRatio;
    float scale;
    /** The tracks of the opened media that were reported with ESAdded. */
    private final List<Media.Track> tracks = new ArrayList<>();
    private int audioTrack = -1;
    private int spuTrack = -1;
    private boolean voutShown;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /** The media set last, or null; the caller releases the reference it gets. */
    public synchronized Media getMedia() {
        if (media != null) media.retain();
        return media;
    }

    public synchronized void setMedia(Media newMedia) {
        halt();
        if (media != null) {
            media.player = null;
            media.release();
        }
        media = newMedia;
        if (media != null) {
            media.retain();
            media.player = this;
        }
        send(Event.MediaChanged, -1);
    }

    /**
     * Opens the media from the start, or goes on after a pause. A media that cannot be opened
     * gives EncounteredError and the player stays stopped.
     */
    public synchronized void play() {
        if (media == null || state == PLAYING) return;
        if (state == PAUSED) {
            start();
            return;
        }
        forget();
        send(Event.Opening, -1);
        if (!media.canOpen()) {
            state = STOPPED;
            send(Event.EncounteredError, -1);
            return;
        }
        start();
        announce(media.getTracks());
    }

    public synchronized void pause() {
        if (state != PLAYING) return;
        advance();
        state = PAUSED;
        mainHandler.removeCallbacks(ticker);
        send(Event.Paused, -1);
    }

    public synchronized void release() {
        listener = null;
        setMedia(null);
    }

    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    /** The media's length in ms, 0 without one, -1 without media. */
    public synchronized long getLength() {
        return media == null ? -1 : media.getLength();
    }

    public synchronized long getTime() {
        advance();
        return time;
    }

    public synchronized void setTime(long newTime) {
        if (state == STOPPED) return;
        advance();
        time = newTime;
        send(Event.TimeChanged, -1);
    }

    public synchronized float getPosition() {
        long length = getLength();
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public synchronized void setPosition(float position) {
        long length = getLength();
        if (length > 0) setTime((long) (position * length));
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized void setVolume(int volume) {
        // The level is only stored and nothing is heard in this stub, whereas libVLC applies it to
        // the audio output.
        this.volume = volume;
    }

    /** null fits the picture to the window. */
    public synchronized void setAspectRatio(String aspectRatio) {
        // The aspect ratio, like the scale below, is only stored because this stub draws no
        // picture; libVLC applies both to the video output.
        this.aspectRatio = aspectRatio;
    }

    public synchronized void setScale(float scale) {
        this.scale = scale;
    }

    /** The audio tracks with "Disable" (-1) first; null while the media has shown none. */
    public synchronized TrackDescription[] getAudioTracks() {
        return describe(Media.Track.Type.Audio);
    }

    public synchronized int getAudioTrack() {
        return audioTrack;
    }

    /** An id that is not listed leaves the track as it is. */
    public synchronized void setAudioTrack(int id) {
        // Choosing a track here sends no ESSelected, so only the returned choice changes; libVLC
        // reports a newly selected track with that event.
        if (lists(Media.Track.Type.Audio, id)) audioTrack = id;
    }

    /** The subtitle tracks with "Disable" (-1) first; null while the media has shown none. */
    public synchronized TrackDescription[] getSpuTracks() {
        return describe(Media.Track.Type.Text);
    }

    public synchronized int getSpuTrack() {
        return spuTrack;
    }

    /** An id that is not listed leaves the track as it is. */
    public synchronized void setSpuTrack(int id) {
        if (lists(Media.Track.Type.Text, id)) spuTrack = id;
    }

    public synchronized int getSpuTracksCount() {
        TrackDescription[] spuTracks = describe(Media.Track.Type.Text);
        return spuTracks == null ? 0 : spuTracks.length;
    }

    synchronized void onTracksAdded(Media from, Media.Track[] added) {
        if (from == media && state != STOPPED) announce(added);
    }

    private void start() {
        state = PLAYING;
        since = SystemClock.uptimeMillis();
        send(Event.Playing, -1);
        showVout();
        mainHandler.postDelayed(ticker, TICK);
    }

    /** Stops whatever was opened, with Stopped. */
    private void halt() {
        mainHandler.removeCallbacks(ticker);
        if (state == STOPPED) return;
        state = STOPPED;
        forget();
        send(Event.Stopped, -1);
    }

    /** The time, the tracks and their choice belong to one opening of the media. */
    private void forget() {
        time = 0;
        tracks.clear();
        audioTrack = spuTrack = -1;
        voutShown = false;
    }

    /** Time runs only while playing. */
    private void advance() {
        if (state != PLAYING) return;
        long now = SystemClock.uptimeMillis();
        time += now - since;
        since = now;
    }

    private synchronized void tick() {
        if (state != PLAYING) return;
        advance();
        long length = media.getLength();
        if (length > 0 && time >= length) {
            time = length;
            state = ENDED;
            send(Event.EndReached, -1);
            return;
        }
        send(Event.TimeChanged, -1);
        mainHandler.postDelayed(ticker, TICK);
    }

    /** Reports tracks with ESAdded; the first audio track is chosen when none is. */
    private void announce(Media.Track[] added) {
        for (Media.Track track : added) {
            tracks.add(track);
            if (track.type == Media.Track.Type.Audio && audioTrack == -1) audioTrack = track.id;
            send(Event.ESAdded, track.type);
        }
        showVout();
    }

    /**
     * Once playing with a video track and attached views, the video output appears: Vout, and the
     * layout listener hears the track's size.
     */
    private void showVout() {
        if (voutShown || state != PLAYING || !vout.attached) return;
        for (Media.Track track : tracks) {
            if (track instanceof Media.VideoTrack) {
                Media.VideoTrack video = (Media.VideoTrack) track;
                voutShown = true;
                send(Event.Vout, -1);
                mainHandler.post(() -> vout.layout(video));
                return;
            }
        }
    }

    private TrackDescription[] describe(int type) {
        List<TrackDescription> list = new ArrayList<>();
        for (Media.Track track : tracks) {
            if (track.type == type) list.add(new TrackDescription(track.id, track.description));
        }
        if (list.isEmpty()) return null;
        list.add(0, new TrackDescription(-1, "Disable"));
        return list.toArray(new TrackDescription[0]);
    }

    private boolean lists(int type, int id) {
        TrackDescription[] listed = describe(type);
        if (listed != null) {
            for (TrackDescription track : listed) {
                if (track.id == id) return true;
            }
        }
        return false;
    }

    private void send(int type, int esChangedType) {
        Event event = new Event(type, esChangedType);
        mainHandler.post(() -> {
            EventListener current = listener;
            if (current != null) current.onEvent(event);
        });
    }

    private final class Vout implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();
        SurfaceView videoView;
        SurfaceView subtitlesView;
        int windowWidth;
        int windowHeight;
        volatile boolean attached;
        private volatile OnNewVideoLayoutListener layoutListener;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesView) {
            this.subtitlesView = subtitlesView;
        }

        @Override
        public synchronized void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public synchronized void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener layoutListener) {
            this.layoutListener = layoutListener;
            attached = true;
            for (Callback callback : copyCallbacks()) callback.onSurfacesCreated(this);
            synchronized (MediaPlayer.this) {
                showVout();
            }
        }

        @Override
        public void detachViews() {
            attached = false;
            layoutListener = null;
            synchronized (MediaPlayer.this) {
                voutShown = false;
            }
            for (Callback callback : copyCallbacks()) callback.onSurfacesDestroyed(this);
        }

        @Override
        public void setWindowSize(int width, int height) {
            // The window size is only kept, since nothing is drawn, whereas libVLC sizes its video
            // output by it.
            this.windowWidth = width;
            this.windowHeight = height;
        }

        private synchronized List<Callback> copyCallbacks() {
            return new ArrayList<>(callbacks);
        }

        /** The stand-in shows the whole frame: visible size = size. */
        void layout(Media.VideoTrack video) {
            OnNewVideoLayoutListener current = layoutListener;
            if (attached && current != null) {
                current.onNewVideoLayout(this, video.width, video.height, video.width,
                        video.height, video.sarNum, video.sarDen);
            }
        }
    }
}
