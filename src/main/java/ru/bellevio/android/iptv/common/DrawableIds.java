package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Drawable ids from the generated R, as compile-time constants.
 */
public final class DrawableIds {
    public static final int bg_header_collapsed = R.drawable.bg_header_collapsed;
    public static final int bg_header_expanded = R.drawable.bg_header_expanded;
    public static final int channelPlaceholder = R.drawable.channelPlaceholder;
    public static final int file = R.drawable.file;
    public static final int focusBackground = R.drawable.focusBackground;
    public static final int folder = R.drawable.folder;
    public static final int icAdd = R.drawable.icAdd;
    public static final int icCreateFolder = R.drawable.icCreateFolder;
    public static final int icSearch = R.drawable.icSearch;
    public static final int ic_playlist_local = R.drawable.ic_playlist_local;
    public static final int ic_playlist_remote = R.drawable.ic_playlist_remote;
    public static final int ic_playlists = R.drawable.ic_playlists;
    public static final int item_background = R.drawable.item_background;
    public static final int tv_item_background = R.drawable.tv_item_background;
    public static final int view_mode_grid = R.drawable.view_mode_grid;
    public static final int view_mode_list = R.drawable.view_mode_list;
    public static final int view_mode_tile = R.drawable.view_mode_tile;
}
