/*
 * The first step of a two-step codec switch. Applied to the controls, it ignores them and passes a
 * CodecToggleAction, built around this action, to the activity playback controller's
 * withMediaPlayer.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.player.ControlsAction;
import ru.bellevio.android.player.PlaybackControls;

/**
 * Once controls are ready, goes on to the player to toggle the codec.
 */
final class CodecSelectAction implements ControlsAction {
    final CodecMenuListener menuListener;

    CodecSelectAction(CodecMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public final void apply(PlaybackControls controls) {
        this.menuListener.activity.playbackController.withMediaPlayer(new CodecToggleAction(this));
    }
}
