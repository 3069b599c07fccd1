/*
 * Supplies a ViewPager with one RecyclerView page per day, each bound to a ProgramAdapter from
 * dayAdapters, and keeps those pages scrolled to matching times of day. setDayCount rebuilds the
 * adapters and clears activeRecycler. instantiateItem then builds each page and positions it
 * through scrollToSelectedDay, either at the program on air at guide.lastUpdate or at the time
 * shown in activeRecycler. A shared PagerScrollListener makes the list that stopped scrolling the
 * active one and clears scrollSynced. The next onPageScrollStateChanged then realigns every page
 * in recyclerViews, which holds the pages between instantiateItem and destroyItem.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.bellevio.android.iptv.common.widget.recycler.DividerItemDecoration;
import ru.bellevio.android.iptv.common.widget.recycler.ImprovedRecyclerView;

final class DayPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Active RecyclerView, which defines scroll position.
     */
    RecyclerView activeRecycler;
    /**
     * If true - all RecyclerView's have the same scroll position. No need to sync.
     */
    boolean scrollSynced;

    /**
     * Starts empty, so getCount is 0 until setDayCount runs.
     */
    ProgramAdapter[] dayAdapters = new ProgramAdapter[0];
    private final ScheduleFragment guide;

    /**
     * Pages currently in the pager, kept so they can all be realigned at once.
     */
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    /**
     * A single listener instance is shared by all pages, so destroyItem removes the same object
     * that instantiateItem added.
     */
    private final RecyclerView.OnScrollListener scrollListener = new PagerScrollListener(this);

    DayPagerAdapter(ScheduleFragment guide) {
        this.guide = guide;
    }

    /**
     * With no reference list yet, this scrolls to the current program and makes this list the
     * reference. Otherwise it scrolls to the program at the same time of day as the reference
     * list's first fully visible row.
     */
    private void scrollToSelectedDay(RecyclerView recyclerView) {
        ProgramAdapter programAdapter = (ProgramAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (activeRecycler == null) {
            // Find "current" time.
            int index = programAdapter.findCurrentPosition();
            // findCurrentPosition returns 0 when the update time is outside this day. Such a page
            // stays at the top and does not become the reference, so a later page that does hold
            // the time can set it.
            if (index > 0) {
                layoutManager.scrollToPositionWithOffset(index, 0);
                activeRecycler = recyclerView;
            }
        } else {
            // The reference list itself is left where the user scrolled it.
            if (recyclerView != activeRecycler) {
                int scroll = programAdapter.findScrollPosition(activeRecycler);
                layoutManager.scrollToPositionWithOffset(scroll, 0);
            }
        }
    }

    void notifyAdaptersChanged() {
        for (int i = 0; i < dayAdapters.length; i++) {
            ProgramAdapter dayAdapter = dayAdapters[i];
            if (dayAdapter != null) {
                dayAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setDayCount(Context context, int dayCount) {
        // Replaces every day adapter, so any selection or focus held by the old adapters is
        // dropped, and so is the reference list, which shows an old adapter.
        dayAdapters = new ProgramAdapter[dayCount];
        // Clearing the reference makes the rebuilt pages scroll to the current program again.
        activeRecycler = null;
        for (int i = 0; i < dayAdapters.length; i++) {
            dayAdapters[i] = new ProgramAdapter(guide, context, i);
        }

        // Together with getItemPosition returning POSITION_NONE, this makes the pager destroy and
        // rebuild every page.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RecyclerView recyclerView = (RecyclerView) object;
        // Once the listener is removed, a destroyed page can no longer become activeRecycler
        // through it.
        recyclerView.removeOnScrollListener(scrollListener);
        container.removeView(recyclerView);
        this.recyclerViews.remove(recyclerView);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dayAdapters[position].getTitle();
    }

    @Override
    public int getCount() {
        return dayAdapters.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = guide.getContext();
        RecyclerView recyclerView = new ImprovedRecyclerView(context);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        // The same ProgramAdapter is reused whenever this position's page is rebuilt, so its
        // selection survives swiping away and back.
        recyclerView.setAdapter(dayAdapters[position]);

        // Positioning happens before the page is added, so the page appears already aligned.
        scrollToSelectedDay(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        container.addView(recyclerView, 0);
        recyclerViews.add(recyclerView);

        return recyclerView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again after setDayCount, so each shows its new day adapter.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Realigns once per scroll stop. The scroll listener clears the flag, the first page-state
        // change after that realigns all pages, and the flag then blocks repeats until the next
        // stop.
        if (!scrollSynced) {
            for (RecyclerView recyclerView : recyclerViews) {
                scrollToSelectedDay(recyclerView);
            }
            scrollSynced = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Do nothing
    }
}
