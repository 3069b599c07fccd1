/*
 * Stand-in for libVLC's IVLCVout. libVLC (org.videolan.libvlc) cannot be had here; this plain
 * replacement draws nothing and holds only what the app's player code uses.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * The player's video output. The stand-in draws nothing on the views; it tells the callbacks when
 * they are attached or detached, and the layout listener the size of the video track it shows.
 */
public interface IVLCVout {

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
                int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView videoView);

    void setSubtitlesView(SurfaceView subtitlesView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /**
     * Callbacks hear onSurfacesCreated at once, on the calling thread.
     */
    void attachViews(OnNewVideoLayoutListener layoutListener);

    /**
     * Callbacks hear onSurfacesDestroyed at once, on the calling thread.
     */
    void detachViews();

    void setWindowSize(int width, int height);
}
