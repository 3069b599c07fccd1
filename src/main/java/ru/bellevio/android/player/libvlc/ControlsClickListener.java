/*
 * Click handler that toggles the visibility of the activity's media controls.
 */
package ru.bellevio.android.player.libvlc;

import android.view.View;

final class ControlsClickListener implements View.OnClickListener {
    final VlcVideoActivity activity;

    ControlsClickListener(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.mediaController.toggleControls();
    }
}
