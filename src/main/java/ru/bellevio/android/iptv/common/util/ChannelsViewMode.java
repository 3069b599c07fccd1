/*
 * Channel list layouts, each holding a DrawableIds value. AppSettings persists the ordinal, so the
 * declaration order must stay stable.
 */
package ru.bellevio.android.iptv.common.util;

import ru.bellevio.android.iptv.common.DrawableIds;

public enum ChannelsViewMode {
    List(DrawableIds.view_mode_list),
    Grid(DrawableIds.view_mode_grid),
    Tile(DrawableIds.view_mode_tile);

    private final int labelResId;

    ChannelsViewMode(int labelResId) {
        this.labelResId = labelResId;
    }

    public final int getLabelResId() {
        return labelResId;
    }
}
