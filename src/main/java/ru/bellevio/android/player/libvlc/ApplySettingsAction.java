/*
 * Applies a VideoSettings to a libvlc MediaPlayer. The aspect ratio and scale go to the player
 * itself, and the width and height go to its video output window. VlcPlayerControl.applySettings
 * queues this action, and it runs later with the player.
 */
package ru.bellevio.android.player.libvlc;

import org.videolan.libvlc.MediaPlayer;

import ru.bellevio.android.player.MediaPlayerAction;
import ru.bellevio.android.player.VideoSettings;

final class ApplySettingsAction implements MediaPlayerAction {
    final VlcPlayerControl control;
    final VideoSettings settings;

    ApplySettingsAction(VlcPlayerControl playerControl, VideoSettings videoSettings) {
        this.control = playerControl;
        this.settings = videoSettings;
    }

    @Override
    public final void apply(MediaPlayer mediaPlayer) {
        mediaPlayer.setAspectRatio(this.settings.aspectRatio);
        mediaPlayer.setScale(this.settings.scale);
        mediaPlayer.getVLCVout().setWindowSize(this.settings.width, this.settings.height);
    }
}
