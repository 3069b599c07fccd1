/*
 * Query object that asks the given PlaybackControls for the current video track. With
 * VlcPlayerControl, the result is a Media.VideoTrack or null.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.player.ControlsGetter;
import ru.bellevio.android.player.PlaybackControls;

final class VideoTrackGetter
implements ControlsGetter
{
    final VideoLayout layout;

    VideoTrackGetter(VideoLayout videoLayout)
    {
        this.layout = videoLayout;
    }

    @Override
    public final Object get(PlaybackControls playbackControls) {
        return playbackControls.getVideoTrack();
    }
}
