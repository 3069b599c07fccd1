/*
 * Sizes the video surface to the window for the selected aspect ratio. Video dimensions arrive
 * through onNewVideoLayout and stay in fields until the surfaces are destroyed. With no size
 * known, the surface fills its parent and the ratio or a scale goes to the player instead; with a
 * size known, the surface's layout parameters are computed here. Player events trigger extra
 * layouts: on a media change while no size is known, on the next time change after a deferred
 * crop, and on video stream selection. Each layout changes the view on the UI thread and sends a
 * VideoSettings to the playback controller.
 */
package ru.bellevio.android.player.libvlc;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

import ru.bellevio.android.iptv.common.util.AspectRatio;
import ru.bellevio.android.iptv.common.util.VideoOptions;
import ru.bellevio.android.player.PlaybackController;
import ru.bellevio.android.player.VideoSettings;

class VideoLayout implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener, MediaPlayer.EventListener {
    private static final String LOG_TAG = "a";
    final SurfaceView overlaySurface;
    private final Activity activity;
    SurfaceView surfaceView;
    private final PlaybackController playbackController;
    /**
     * Full frame size from onNewVideoLayout; zero means no size is known and selects the
     * fill-parent path.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Visible part of the frame; the computed surface is scaled up by the ratio of frame size to
     * visible size.
     */
    private int visibleWidth;
    private int visibleHeight;
    /**
     * Sample aspect ratio; when the numerator and denominator differ, visibleWidth is stretched by
     * it.
     */
    private int sarNum;
    private int sarDen;
    /**
     * Set once the sample aspect ratio has been folded into a layout; while it is set,
     * onNewVideoLayout ignores new sizes. requestUpdate and resetSarApplied clear it.
     */
    private boolean sarApplied;
    /**
     * Set when a crop layout could not read the track size; the next TimeChanged event retries the
     * layout.
     */
    private boolean needsRelayout;

    VideoLayout(Activity activity,
                SurfaceView surfaceView,
                SurfaceView overlaySurface,
                PlaybackController playbackController) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.overlaySurface = overlaySurface;
        this.playbackController = playbackController;
    }

    private void updateLayout() {
        // The decor view's size stands for the display area.
        int w = activity.getWindow().getDecorView().getWidth();
        int h = activity.getWindow().getDecorView().getHeight();

        // sanity check
        if (w * h == 0) {
            Log.e(LOG_TAG, "Invalid surface size");
            return;
        }

        boolean isPortrait = activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // match the display dimensions to the orientation
        if (w > h && isPortrait || w < h && !isPortrait) {
            // Example: a 1920x1080 decor in portrait becomes w 1080 and h 1920.
            int i = w;
            w = h;
            h = i;
        }

        final ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // The size before this layout is passed to LayoutUpdater along with the new params.
        final int originalLayoutWidth = lp.width;
        final int originalLayoutHeight = lp.height;

        // Fields not set below keep their initial values; BEST_FIT sets only the width and height.
        VideoSettings videoSettings = new VideoSettings();

        // With no video size known, the surface fills its parent, and the ratio or scale goes to
        // the player through videoSettings.
        if (videoWidth * videoHeight == 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            videoSettings.width = w;
            videoSettings.height = h;

            switch (getAspectRatio()) {
                case BEST_FIT:
                    break;

                case SURFACE_16_9:
                    videoSettings.aspectRatio = "16:9";
                    break;
                case SURFACE_4_3:
                    videoSettings.aspectRatio = "4:3";
                    break;
                case CROP: {
                    // The track is fetched through the playback controller; a null or zero-size
                    // result defers the crop.
                    Media.VideoTrack track = (Media.VideoTrack)
                            playbackController.query(new VideoTrackGetter(this));

                    if (track != null) {
                        // These orientations turn the picture a quarter turn, so its width and
                        // height trade places.
                        boolean swap = track.orientation == Media.VideoTrack.Orientation.LeftBottom
                                || track.orientation == Media.VideoTrack.Orientation.RightTop;

                        int videoWidth = track.width;
                        int videoHeight = track.height;

                        if (videoWidth * videoHeight != 0) {
                            if (swap) {
                                int i = videoWidth;
                                videoWidth = videoHeight;
                                videoHeight = i;
                            }

                            float displayAspectRatio = (float) w / h;
                            // The product is computed in int arithmetic before the conversion to
                            // float; for example, 720 x 16 / 15 gives 768.
                            float videoAspectWidth = track.sarNum != track.sarDen
                                    ? videoWidth * track.sarNum / track.sarDen : videoWidth;
                            float videoAspectRatio = videoAspectWidth / videoHeight;

                            // The scale fills the display along its tighter side: a 768x576
                            // picture has ratio 1.33, below the 1.78 of 1920x1080, so the scale is
                            // 1920 / 768 = 2.5 and the height overflows.
                            videoSettings.scale = displayAspectRatio >= videoAspectRatio ?
                                    (float) w / videoAspectWidth : (float) h / videoHeight;
                            // This break is reached only with a valid size, so needsRelayout stays
                            // unset.
                            break;
                        }
                    }
                    // the track size is not known yet, lay out again on the next time change
                    needsRelayout = true;
                    break;
                }
            }
        } else {
            // A known size ends any pending crop retry.
            needsRelayout = false;

            AspectRatio aspectRatio = getAspectRatio();

            // compute the aspect ratio
            double ar, vw;

            double dw = w;
            double dh = h;

            // The ratio is folded in only on the first layout after sarApplied was cleared; for
            // example, visibleWidth 720 at 16:15 gives 768. Later layouts use the raw visibleWidth
            // until requestUpdate or resetSarApplied runs.
            if (sarDen != sarNum && !sarApplied) {
                vw = (double) visibleWidth * sarNum / sarDen;
                sarApplied = true;
            } else
                vw = visibleWidth;

            double vdw = vw;
            double vdh = visibleHeight;

            // ar is the picture's display ratio, and dar below is the ratio of the area.
            ar = vdw / vdh;

            double dar = dw / dh;

            //noinspection IfCanBeSwitch
            if (aspectRatio == AspectRatio.BEST_FIT) {
                // Best fit letterboxes: on 1920x1080 with ar 1.33, dar 1.78 is larger, so dw
                // becomes 1080 x 1.33 = 1440.
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
            } else if (aspectRatio == AspectRatio.SURFACE_16_9) {
                // A fixed 16:9 box is fitted inside the area, whatever the picture's own ratio.
                if (dar < 16.0 / 9.0)
                    dh = dw / (16.0 / 9.0);
                else
                    dw = dh * (16.0 / 9.0);
            } else if (aspectRatio == AspectRatio.SURFACE_4_3) {
                if (dar < 4.0 / 3.0)
                    dh = dw / (4.0 / 3.0);
                else
                    dw = dh * (4.0 / 3.0);
            } else if (aspectRatio == AspectRatio.CROP) {
                // Crop is the inverse of best fit, and the picture covers the area: with dar 1.78
                // above ar 1.33, dh grows to 1920 / 1.33 = 1440.
                if (dar > ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
            }

            // Scales from the visible region to the full frame, so the visible region fills dw; dw
            // 1440 with videoWidth 736 and visibleWidth 720 gives 1472.
            lp.width = (int) Math.ceil(dw * videoWidth / visibleWidth);
            lp.height = (int) Math.ceil(dh * videoHeight / visibleHeight);
            videoSettings.width = lp.width;
            videoSettings.height = lp.height;
        }
        // apply the layout parameters on the UI thread
        activity.runOnUiThread(new LayoutUpdater(this, lp, originalLayoutWidth, originalLayoutHeight));

        // Both branches send settings to the player; in the known-size branch they carry the
        // computed surface size.
        playbackController.perform(new ApplyVideoSettings(this, videoSettings));
    }

    private AspectRatio getAspectRatio() {
        // The options are fetched through the controller on every layout, so a changed setting
        // takes effect on the next update.
        return ((VideoOptions) playbackController.query(new SettingsGetter(this))).getAspectRatio();
    }

    public final void requestUpdate() {
        // Clearing the flag lets the ratio be applied again and lets onNewVideoLayout accept sizes
        // again.
        sarApplied = false;
        updateLayout();
    }

    public final void setSurface(SurfaceView surfaceView) {
        // Later layouts resize only the view set here.
        this.surfaceView = surfaceView;
    }

    @Deprecated
    public final void resetSarApplied() {
        sarApplied = false;
    }

    @Override
    public void onEvent(VLCEvent event) {
        MediaPlayer.Event mediaEvent = (MediaPlayer.Event) event;

        switch (mediaEvent.type) {
            case MediaPlayer.Event.MediaChanged:
                // Only the fill-parent path runs from this event; once a size is known,
                // onNewVideoLayout drives the layouts.
                if (videoWidth * videoHeight == 0)
                    updateLayout();
                break;
            case MediaPlayer.Event.TimeChanged:
                // Cleared before the call, and updateLayout sets it again if the track size is
                // still unknown.
                if (needsRelayout) {
                    needsRelayout = false;
                    updateLayout();
                }
                break;
            case MediaPlayer.Event.ESSelected:
                // Runs only before the ratio has been applied; clearing sarApplied afterwards lets
                // the next layout fold the ratio in again and keeps onNewVideoLayout accepting
                // sizes.
                if (mediaEvent.getEsChangedType() == Media.Track.Type.Video &&
                        !sarApplied) {
                    updateLayout();
                    sarApplied = false;
                }
                break;
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // While the ratio stays applied, new sizes are dropped until requestUpdate or
        // resetSarApplied clears the flag.
        if (sarApplied)
            return;

        // sanity check
        if (width * height == 0)
            return;

        // store video size
        this.videoWidth = width;
        this.videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;

        updateLayout();
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
        // Zeroing the sizes sends the next layout down the fill-parent path; sarApplied is left as
        // it is.
        videoWidth = videoHeight = 0;
        visibleWidth = visibleHeight = 0;
        sarNum = sarDen = 0;
        needsRelayout = false;
    }

}
