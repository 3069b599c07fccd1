/*
 * Sort orders for the channel list, each holding an SQL sort expression; AppSettings persists the
 * ordinal, so the declaration order matters.
 */
package ru.bellevio.android.iptv.common.util;

public enum ChannelsSortMode {
    Number("channels.number"),
    Name("channels.name COLLATE LOCALIZED"),
    Url("channels.url");

    private final String column;

    ChannelsSortMode(String column) {
        this.column = column;
    }

    public final String getColumn() {
        return column;
    }
}
