/*
 * Query object that returns the current settings of the PlaybackControls it is given. For
 * VlcPlayerControl, that is the activity's playback options object.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.player.ControlsGetter;
import ru.bellevio.android.player.PlaybackControls;

final class SettingsGetter
implements ControlsGetter
{
    final VideoLayout layout;

    SettingsGetter(VideoLayout videoLayout)
    {
        this.layout = videoLayout;
    }

    @Override
    public final Object get(PlaybackControls playbackControls) {
        return playbackControls.getSettings();
    }
}
