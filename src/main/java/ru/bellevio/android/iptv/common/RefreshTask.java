package ru.bellevio.android.iptv.common;

import android.app.Activity;

/**
 * Runs on ScheduleFragment's executor thread every 10 seconds and posts UpdateTimeTask to the
 * activity's UI thread, where views may be changed.
 */
final class RefreshTask implements Runnable {

    final ScheduleFragment owner;

    RefreshTask(ScheduleFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Activity activity = owner.getActivity();
        activity.runOnUiThread(new UpdateTimeTask(owner));
    }
}
