/*
 * Passes a VideoSettings to the PlaybackControls it is applied to. With VlcPlayerControl, that
 * call only queues an ApplySettingsAction on playbackController, so the settings reach the player
 * later.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.player.ControlsAction;
import ru.bellevio.android.player.PlaybackControls;
import ru.bellevio.android.player.VideoSettings;

final class ApplyVideoSettings
implements ControlsAction
{
    final VideoLayout layout;
    final VideoSettings settings;

    ApplyVideoSettings(VideoLayout videoLayout, VideoSettings videoSettings)
    {
        this.layout = videoLayout;
        this.settings = videoSettings;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        playbackControls.applySettings(this.settings);
    }
}
