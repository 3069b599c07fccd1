/*
 * Stand-in for libVLC's Media. libVLC (org.videolan.libvlc) cannot be had here; this plain
 * replacement decodes nothing and holds only what the app's player code uses.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A media to play, by URI. The stand-in reads nothing from it: it knows no tracks and no length
 * until the stand-in's own addTracks and setLength give them (a test or a run calls these).
 */
public class Media {

    public static class Track {
        public static final class Type {
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;

            private Type() {}
        }

        public final int type;
        /** Stand-in's own: the id the player lists the track under. */
        public final int id;
        /** Stand-in's own: the name the player lists the track under. */
        public final String description;

        /** Stand-in's own: a track to hand to addTracks. */
        public Track(int type, int id, String description) {
            this.type = type;
            this.id = id;
            this.description = description;
        }
    }

    public static class VideoTrack extends Track {
        /** The two orientations that turn the picture by a quarter, as libVLC numbers them. */
        public static final class Orientation {
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;

            private Orientation() {}
        }

        public final int width;
        public final int height;
        public final int sarNum;
        public final int sarDen;
        public final int orientation;

        /** Stand-in's own: a video track to hand to addTracks. */
        public VideoTrack(int id, String description, int width, int height, int sarNum,
                int sarDen, int orientation) {
            super(Type.Video, id, description);
            this.width = width;
            this.height = height;
            this.sarNum = sarNum;
            this.sarDen = sarDen;
            this.orientation = orientation;
        }
    }

    /** Media events; the stand-in sends none, so it calls nothing on this listener. */
    public interface EventListener {}

    final LibVLC libVLC;
    final Uri uri;
    final List<String> options = new ArrayList<>();
    boolean hwDecoderEnabled;
    boolean hwDecoderForced;
    EventListener eventListener;
    /** The player this media is set on, told of tracks added later. */
    volatile MediaPlayer player;
    private final List<Track> tracks = new ArrayList<>();
    private volatile long length;
    private int references = 1;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        // Only stores the library and URI; the real Media creates a native media object for the
        // URI.
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        // Only records the flags; the real Media turns them into decoder options on the media.
        this.hwDecoderEnabled = enabled;
        this.hwDecoderForced = force;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Drops one reference: the creator holds one, and the player takes one for setMedia and one
     * for each getMedia. A media with none left reports no tracks.
     */
    public synchronized void release() {
        // Only lowers a counter; the real Media frees its native object when its count reaches
        // zero.
        if (references > 0) references--;
    }

    synchronized void retain() {
        references++;
    }

    /**
     * Stand-in's own: the tracks this media has. A player playing it reports each with ESAdded.
     */
    public void addTracks(Track... added) {
        synchronized (this) {
            tracks.addAll(Arrays.asList(added));
        }
        MediaPlayer current = player;
        if (current != null) current.onTracksAdded(this, added);
    }

    /**
     * Stand-in's own: the length in ms; 0 (the default) is a stream without one, which never ends.
     */
    public void setLength(long length) {
        this.length = length;
    }

    long getLength() {
        return length;
    }

    /**
     * Read by the app through reflection.
     */
    private synchronized Track[] nativeGetTracks() {
        return references > 0 ? tracks.toArray(new Track[0]) : null;
    }

    synchronized Track[] getTracks() {
        return tracks.toArray(new Track[0]);
    }

    /**
     * Whether the URI can be opened: it needs a scheme, and a file must be readable.
     */
    boolean canOpen() {
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        return !scheme.equals("file") || new File(uri.getPath()).canRead();
    }
}
