/*
 * Click handler that moves the player's aspect ratio one step forward, stores it in the playback
 * options, then refreshes the track adapter, the video layout, the controls and an on-screen
 * label, and logs the press.
 */
package ru.bellevio.android.player.libvlc;

import android.view.View;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.util.AspectRatio;

final class AspectRatioClickListener implements View.OnClickListener {
    final VlcVideoActivity activity;

    AspectRatioClickListener(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // switch to the next aspect ratio, wrapping around
        int index = activity.playbackOptions.getOptions().getAspectRatio().ordinal() + 1;
        int num = AspectRatio.values().length;
        // Example: if there are four values and the current one has ordinal 3, index is 4 and 4 %
        // 4 gives 0, so the cycle returns to the first value.
        AspectRatio aspectRatio = AspectRatio.fromValue(index % num);
        // Stored before the runnable is posted, because AspectRatioRunnable reads the ratio back
        // from these options rather than from this listener.
        activity.playbackOptions.getOptions().setAspectRatio(aspectRatio);
        activity.postResult(new AspectRatioCallback(this, aspectRatio));
        activity.voutHelper.requestUpdate();
        activity.mediaController.showControlsQuietly();
        activity.uiHandler.post(new AspectRatioRunnable(this));
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Aspect ratio");
    }
}
