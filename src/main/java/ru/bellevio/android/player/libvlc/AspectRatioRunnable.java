/*
 * Runs on the activity's UI handler after an aspect ratio change and shows a short message naming
 * the ratio now held in the playback options.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.iptv.common.util.AspectRatio;

final class AspectRatioRunnable implements Runnable {
    final AspectRatioClickListener listener;

    AspectRatioRunnable(AspectRatioClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Read when the task runs, so a second click made before it runs shows the newer ratio.
        AspectRatio aspectRatio = listener.activity.playbackOptions.getOptions().getAspectRatio();
        VlcVideoActivity.showShortMessage(listener.activity, aspectRatio.getLabel(listener.activity));
    }
}
