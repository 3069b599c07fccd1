/*
 * Pager adapter that shows no pages until setGroups is called, then two fixed pages, favorites at
 * 0 and all channels at 1, followed by one page per group title. Each page is a fragment the
 * activity builds with its current view mode, and returning POSITION_NONE from getItemPosition
 * makes the pager rebuild every page on notifyDataSetChanged.
 */
package ru.bellevio.android.iptv.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

final class ChannelsPagerAdapter extends FragmentStatePagerAdapter {

    final AbstractChannelsActivity activity;
    /**
     * Number of fixed pages before the group pages; zero until setGroups sets it to 2.
     */
    private int offset;
    private String[] groups = null;

    public ChannelsPagerAdapter(AbstractChannelsActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    private String getGroupTitle(int position) {
        // Group pages map back by subtracting offset: with groups {"News", "Sport"}, position 3
        // yields groups[1], "Sport"; fixed pages and the no-groups case give null.
        return hasNoGroups() || position < offset ? null : groups[position - offset];
    }

    public final void setGroups(String[] groups) {
        this.groups = groups;
        this.offset = 2;
    }

    public final boolean hasNoGroups() {
        return groups == null;
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            // ignored
        }
    }

    @Override
    public final int getCount() {
        return hasNoGroups() ? 0 : groups.length + offset;
    }

    @Override
    public final Fragment getItem(int position) {

        if (position < offset) {
            switch (position) {
                case 0:
                    return activity.createFragment(true, null, activity.viewMode);
                case 1:
                    return activity.createFragment(false, null, activity.viewMode);
            }
        }
        return activity.createFragment(false, getGroupTitle(position), activity.viewMode);
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {

        if (position < offset) {
            switch (position) {
                case 0:
                    return activity.getString(StringIds.favorites);
                case 1:
                    return activity.getString(StringIds.allChannels);
            }
        }
        return getGroupTitle(position);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Commits any pending fragment transaction before the base class marks the primary item.
        finishUpdate(null);
        super.setPrimaryItem(container, position, object);
    }

}
