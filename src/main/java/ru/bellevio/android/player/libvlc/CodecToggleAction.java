/*
 * Player action that asks the activity to switch to the opposite decoder of the current VlcMedia,
 * then shows the controls and logs the button press.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.player.MediaPlayerAction;

final class CodecToggleAction implements MediaPlayerAction {
    final CodecSelectAction selectAction;

    CodecToggleAction(CodecSelectAction selectAction) {
        this.selectAction = selectAction;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        // The player's media must be a VlcMedia, because hardwareDecoding is read from it; with no
        // media, nothing happens.
        VlcMedia current = (VlcMedia) mediaPlayer.getMedia();
        if (current != null) {
            this.selectAction.menuListener.activity.sendPlayerMessage(!current.hardwareDecoding);
            this.selectAction.menuListener.activity.mediaController.showControlsQuietly();
            AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Codec");
            // Releases the media reference that getMedia retained.
            current.release();
        }
    }
}
