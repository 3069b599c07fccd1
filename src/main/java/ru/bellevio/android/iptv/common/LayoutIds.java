/*
 * Maps each layout this package inflates to an int copied from the generated R class, so code here
 * writes LayoutIds.name instead of R.layout.name. A field is a compile-time constant only when the
 * R field it copies is one; otherwise its value is set when LayoutIds is first initialized. Each
 * value is the id LayoutInflater.inflate expects, as PlaylistsAdapter uses playlist_item.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * Layout ids from the generated R, as compile-time constants.
 */
public final class LayoutIds {
    public static final int about_dialog = R.layout.about_dialog;
    public static final int activityPager = R.layout.activityPager;
    public static final int activitySelectDirectory = R.layout.activitySelectDirectory;
    public static final int activity_licenses = R.layout.activity_licenses;
    public static final int channelItem = R.layout.channelItem;
    public static final int channel_grid_item = R.layout.channel_grid_item;
    public static final int channel_list_item = R.layout.channel_list_item;
    /**
     * Unlike its neighbours, this id is a literal and is not read from R, so it will not follow a
     * regenerated R. The resource must keep exactly this id for lookups to resolve.
     */
    public static final int channels_menu = 0x7f0c0003; // a menu kept in layout/, its id pinned in public.xml
    public static final int checkbox_dialog = R.layout.checkbox_dialog;
    public static final int config_export_fragment = R.layout.config_export_fragment;
    public static final int config_import_fragment = R.layout.config_import_fragment;
    public static final int directory_dialog = R.layout.directory_dialog;
    public static final int favorites_empty_view = R.layout.favorites_empty_view;
    public static final int file_item = R.layout.file_item;
    public static final int fragmentPager = R.layout.fragmentPager;
    public static final int idList = R.layout.idList; // the player controls' layout
    public static final int genre_item = R.layout.genre_item;
    public static final int internal_player_dialog = R.layout.internal_player_dialog;
    public static final int listFragment = R.layout.listFragment;
    public static final int number_picker_dialog = R.layout.number_picker_dialog;
    public static final int pin_code_dialog = R.layout.pin_code_dialog;
    public static final int playlistsFragment = R.layout.playlistsFragment;
    public static final int program_item = R.layout.program_item;
    public static final int proxyEditDialog = R.layout.proxyEditDialog;
    public static final int proxyListItem = R.layout.proxyListItem;
    public static final int recyclerFragment = R.layout.recyclerFragment;
    public static final int urlNameDialog = R.layout.urlNameDialog;
    public static final int url_dialog = R.layout.url_dialog;
    /**
     * PlaylistsAdapter inflates this for each playlist row, so the layout must contain the
     * playlistMenu image and the text1 and text2 text views.
     */
    public static final int playlist_item = R.layout.playlist_item;
}
