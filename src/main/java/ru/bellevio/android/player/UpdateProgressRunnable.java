/*
 * Runnable that fills the controller view from a schedule slot: the slot title goes to the
 * subtitle text, the seek bar takes the given progress, and the time labels and buffer text show
 * the slot's formatted start and end times.
 */
package ru.bellevio.android.player;

import java.util.Date;

import ru.bellevio.schedule.ProgramSlot;

final class UpdateProgressRunnable implements Runnable {

    final MediaControllerView view;

    final ProgramSlot slot;

    final int progress;

    UpdateProgressRunnable(MediaControllerView view, ProgramSlot slot, int progress) {
        this.view = view;
        this.slot = slot;
        this.progress = progress;
    }

    @Override
    public final void run() {
        String title = slot.getTitle();
        view.subtitleText.setText(title);
        // The action bar subtitle shows the title only in FULL screen mode and is cleared in any
        // other mode.
        if (view.getScreenMode() == ScreenMode.FULL) {
            view.actionBar.setSubtitle(title);
        } else {
            view.actionBar.setSubtitle(null);
        }

        MediaControllerView.updateSeekBar(view, progress, false);

        String startTime = view.timeFormat.format(new Date(slot.getStart()));
        String endTime = view.timeFormat.format(new Date(slot.getEnd()));

        view.durationText.setText(endTime);
        view.currentTimeText.setText(startTime);

        view.bufferText.setText(String.format("%s - %s", startTime, endTime));
    }
}
