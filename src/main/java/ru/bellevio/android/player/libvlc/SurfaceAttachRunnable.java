/*
 * Builds a new video surface for the activity and connects it to the given player's video output.
 * Any earlier SurfaceView is removed, and a full-size, centered replacement is added behind the
 * container's other children. The replacement is given to the activity's vout helper and to the
 * player's IVLCVout together with the subtitle overlay. Then message 7, carrying the activity's
 * media URI, is posted on the player handler, and the helper is asked for an update.
 */
package ru.bellevio.android.player.libvlc;

import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

final class SurfaceAttachRunnable implements Runnable {

    final VlcVideoActivity activity;
    final MediaPlayer player;

    SurfaceAttachRunnable(VlcVideoActivity vlcVideoActivity, MediaPlayer mediaPlayer) {
        this.activity = vlcVideoActivity;
        this.player = mediaPlayer;
    }

    @Override
    public final void run() {
        // The container holds one video surface at a time, so the old one is taken out before its
        // field is overwritten.
        if (this.activity.videoSurface != null) {
            this.activity.videoContainer.removeView(this.activity.videoSurface);
        }
        this.activity.videoSurface = new SurfaceView(this.activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.activity.videoSurface.setFocusable(false);
        this.activity.videoSurface.setLayoutParams(layoutParams);
        this.activity.videoSurface.getHolder().setKeepScreenOn(true);
        // Index 0 places the new surface behind the container's existing children.
        this.activity.videoContainer.addView(this.activity.videoSurface, 0);
        this.activity.voutHelper.setSurface(this.activity.videoSurface);
        IVLCVout vlcVout = this.player.getVLCVout();
        vlcVout.setVideoView(this.activity.videoSurface);
        // Subtitles go to the overlay only when it is not gone.
        if (this.activity.overlaySurface.getVisibility() != View.GONE) {
            vlcVout.setSubtitlesView(this.activity.overlaySurface);
        }
        vlcVout.addCallback(this.activity.voutHelper);
        vlcVout.attachViews(this.activity.voutHelper);
        this.activity.videoSurface.invalidate();
        // Pending message 7 is removed first, so after this call the only such message this code
        // has queued carries the current mediaUri.
        this.activity.playerHandler.removeMessages(7);
        this.activity.playerHandler.sendMessage(this.activity.playerHandler.obtainMessage(7, this.activity.mediaUri));
        this.activity.voutHelper.requestUpdate();
    }
}
