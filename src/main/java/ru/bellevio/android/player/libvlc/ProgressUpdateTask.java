/*
 * UI task that shows a status message and maps one progress value onto the bar's secondary and
 * primary tracks.
 */
package ru.bellevio.android.player.libvlc;

import android.view.View;

final class ProgressUpdateTask implements Runnable {
    final VlcVideoActivity activity;
    final String message;
    final int progress;

    ProgressUpdateTask(VlcVideoActivity activity, String message, int progress) {
        this.activity = activity;
        this.message = message;
        this.progress = progress;
    }

    @Override
    public final void run() {
        VlcVideoActivity.showStatusMessage(activity, this.message);
        // Up to 100, only the secondary track fills; for example, 40 gives primary 0 and secondary
        // 40.
        if (this.progress <= 100) {
            activity.progressBar.setProgress(0);
            activity.progressBar.setSecondaryProgress(this.progress);
        } else {
            // Above 100, the secondary track is full and the excess drives the primary; 150 gives
            // primary 50 and secondary 100.
            activity.progressBar.setProgress(this.progress - 100);
            activity.progressBar.setSecondaryProgress(100);
        }
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
