/*
 * AudioTrackSelectAction posts this task to the UI handler to show the newly chosen audio track's
 * name as a short message.
 */
package ru.bellevio.android.player.libvlc;

/**
 * Shows the selected track name.
 */
final class AudioTrackNameRunnable implements Runnable {
    final AudioTrackSelectAction selectAction;
    final String name;

    AudioTrackNameRunnable(AudioTrackSelectAction selectAction, String name) {
        this.selectAction = selectAction;
        this.name = name;
    }

    @Override
    public final void run() {
        // The activity is reached through the action's menu listener.
        VlcVideoActivity.showShortMessage(selectAction.listener.activity, name);
    }
}
