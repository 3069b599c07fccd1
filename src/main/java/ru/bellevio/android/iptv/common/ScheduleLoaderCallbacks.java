package ru.bellevio.android.iptv.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import ru.bellevio.android.tvg.EpgCache;

/**
 * Builds the schedule loader for the fragment's channel. On finish, it applies the channel's time
 * shift and the cursor to programs, then shows either the empty message or the day pager, and
 * starts the refresh. On reset, it clears the cursor and the days and stops the refresh.
 */
final class ScheduleLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ScheduleFragment fragment;

    private ScheduleLoaderCallbacks(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    ScheduleLoaderCallbacks(ScheduleFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // fragment.channel must already be set; ChannelLoaderCallbacks sets it before starting
        // this loader.
        return new ScheduleCursorLoader(fragment.getActivity(), fragment.channel);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor)data;

        fragment.setProgressShown(false);
        fragment.programs.setTimeShift(
                EpgCache.getInstance(fragment.getContext())
                        .getTimeShiftMillis(fragment.channel));
        fragment.programs.setCursor(cursor);
        if (fragment.programs.getCount() == 0) {
            fragment.setEmptyShown(true);
        } else {
            long now = System.currentTimeMillis();
            fragment.lastUpdate = now;
            fragment.dayPagerAdapter.setDayCount(fragment.getContext(), fragment.programs.getDayCount());

            ViewPager pager = fragment.getViewPager();
            // The adapter, page listener and tabs are attached only on the first non-empty load;
            // later loads only update the day count.
            if (pager.getAdapter() == null) {
                pager.addOnPageChangeListener(fragment.dayPagerAdapter);
                pager.setAdapter(fragment.dayPagerAdapter);
                fragment.getTabLayout().setupWithViewPager(pager);
            }

            // Jumps to the day containing the current time only on first creation; a negative
            // dayIndex, meaning the time is outside the loaded days, leaves the pager unchanged.
            if (fragment.firstStart) {
                int index = fragment.programs.dayIndex(now);
                if (index >= 0)
                    fragment.getViewPager().setCurrentItem(index);
            }

            // Адаптер не пуст, запускаем задачу обновления времени
            fragment.setEmptyShown(false);
            fragment.startRefresh();
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Releases the cursor, sets the day count to 0 and stops the ticks so that nothing reads
        // the old cursor.
        fragment.programs.setCursor(null);

        fragment.dayPagerAdapter.setDayCount(fragment.getContext(), 0);

        fragment.stopRefresh();
    }
}
