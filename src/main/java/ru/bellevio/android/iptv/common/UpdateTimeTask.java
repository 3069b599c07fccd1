package ru.bellevio.android.iptv.common;

/**
 * Runs on the UI thread, posted by RefreshTask. It sets lastUpdate to the current time and tells
 * the day pager adapter to notify its adapters.
 */
final class UpdateTimeTask implements Runnable {
    final ScheduleFragment owner;

    UpdateTimeTask(ScheduleFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.lastUpdate = System.currentTimeMillis();
        owner.dayPagerAdapter.notifyAdaptersChanged();
    }
}
