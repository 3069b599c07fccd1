/*
 * Collects the string resource ids used across the package as ints copied from the generated R
 * class, so callers write StringIds.name rather than R.string.name. A field is a compile-time
 * constant only when the R field it copies is one; otherwise it is read when StringIds is first
 * initialized. The values are resource ids, not text. They go to calls that take an id, such as
 * setTitle, Menu.add, TextView.setText and Snackbar.make, which resolve them against the current
 * resources.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * String ids from the generated R, as compile-time constants.
 */
public final class StringIds {
    public static final int about_link = R.string.about_link;
    public static final int about_title = R.string.about_title;
    public static final int add = R.string.add;
    public static final int addFile = R.string.addFile;
    public static final int addPlaylist = R.string.addPlaylist;
    /**
     * Title of the Add action in the proxy list's action bar.
     */
    public static final int addProxy = R.string.addProxy;
    public static final int addUrl = R.string.addUrl;
    public static final int add_url = R.string.add_url;
    public static final int allChannels = R.string.allChannels;
    public static final int all_playlists = R.string.all_playlists;
    public static final int aspect16x9 = R.string.aspect16x9;
    public static final int aspect4x3 = R.string.aspect4x3;
    public static final int aspectBestFit = R.string.aspectBestFit;
    public static final int aspectCrop = R.string.aspectCrop;
    public static final int cancel = R.string.cancel;
    public static final int checkbox_dialog_cancel = R.string.checkbox_dialog_cancel;
    public static final int checkbox_dialog_confirm = R.string.checkbox_dialog_confirm;
    public static final int checkbox_dialog_title = R.string.checkbox_dialog_title;
    public static final int configFormatError = R.string.configFormatError;
    public static final int configNewerVersion = R.string.configNewerVersion;
    public static final int configUnknownProxyType = R.string.configUnknownProxyType;
    public static final int confirm_incorrect = R.string.confirm_incorrect;
    public static final int confirm_pin = R.string.confirm_pin;
    public static final int confirm_pin_enter = R.string.confirm_pin_enter;
    public static final int createFolder = R.string.createFolder;
    public static final int create_pin = R.string.create_pin;
    /**
     * Title of the Delete item in a proxy row's overflow menu.
     */
    public static final int delete = R.string.delete;
    public static final int drawer_close = R.string.drawer_close;
    public static final int drawer_open = R.string.drawer_open;
    /**
     * Title of the Edit item in a proxy row's overflow menu.
     */
    public static final int edit = R.string.edit;
    public static final int editProxy = R.string.editProxy;
    public static final int edit_dialog_title = R.string.edit_dialog_title;
    public static final int edit_url = R.string.edit_url;
    public static final int empty_favorites_format = R.string.empty_favorites_format;
    public static final int enter_create_pin = R.string.enter_create_pin;
    public static final int error_file_access_denied = R.string.error_file_access_denied;
    public static final int error_file_not_found = R.string.error_file_not_found;
    public static final int error_invalid_url = R.string.error_invalid_url;
    public static final int error_playlist_format = R.string.error_playlist_format;
    public static final int error_url_not_found = R.string.error_url_not_found;
    public static final int export_configuration_title = R.string.export_configuration_title;
    public static final int export_failed = R.string.export_failed;
    public static final int export_file_name_format = R.string.export_file_name_format;
    public static final int export_success = R.string.export_success;
    public static final int favorites = R.string.favorites;
    public static final int filesPermissionRequired = R.string.filesPermissionRequired;
    public static final int hostRequired = R.string.hostRequired;
    public static final int iconsPermissionRequired = R.string.iconsPermissionRequired;
    public static final int import_configuration_title = R.string.import_configuration_title;
    public static final int import_errors = R.string.import_errors;
    public static final int import_success = R.string.import_success;
    public static final int import_warning = R.string.import_warning;
    public static final int internal_player_confirm = R.string.internal_player_confirm;
    public static final int internal_player_description = R.string.internal_player_description;
    public static final int internal_player_message = R.string.internal_player_message;
    public static final int internal_player_name = R.string.internal_player_name;
    public static final int internal_player_title = R.string.internal_player_title;
    public static final int invalidPort = R.string.invalidPort;
    public static final int licenses = R.string.licenses;
    public static final int licenses_title = R.string.licenses_title;
    public static final int menu_add_favorite = R.string.menu_add_favorite;
    public static final int menu_lock_channel = R.string.menu_lock_channel;
    public static final int menu_play = R.string.menu_play;
    public static final int menu_remove_favorite = R.string.menu_remove_favorite;
    public static final int menu_show_path = R.string.menu_show_path;
    public static final int menu_unlock_channel = R.string.menu_unlock_channel;
    public static final int menu_update_item = R.string.menu_update_item;
    public static final int nav_groups = R.string.nav_groups;
    public static final int negativeButton = R.string.negativeButton;
    public static final int noSchedule = R.string.noSchedule;
    public static final int no_playlists = R.string.no_playlists;
    public static final int ok = R.string.ok;
    public static final int open = R.string.open;
    public static final int or_more_digits_expected = R.string.or_more_digits_expected;
    public static final int parentalControl = R.string.parentalControl;
    public static final int permissionRetryAction = R.string.permissionRetryAction;
    public static final int permissionSettingsAction = R.string.permissionSettingsAction;
    public static final int pin_incorrect = R.string.pin_incorrect;
    public static final int playlist_load_error = R.string.playlist_load_error;
    public static final int positiveButton = R.string.positiveButton;
    public static final int press_back_again_to_exit = R.string.press_back_again_to_exit;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int reset = R.string.reset;
    public static final int restart_app_confirmation = R.string.restart_app_confirmation;
    public static final int search = R.string.search;
    public static final int searchHint = R.string.searchHint;
    public static final int selectDirectory = R.string.selectDirectory;
    public static final int settings_title = R.string.settings_title;
    public static final int show_import_log = R.string.show_import_log;
    public static final int storage_permission_rationale = R.string.storage_permission_rationale;
    /**
     * Text of the indefinite snackbar shown by the export screen's permission helper.
     */
    public static final int storage_permission_required = R.string.storage_permission_required;
    public static final int themeAlternative = R.string.themeAlternative;
    public static final int themeDefault = R.string.themeDefault;
    public static final int updateMessage = R.string.updateMessage;
    public static final int updateTitle = R.string.updateTitle;
    public static final int user_icons_removed = R.string.user_icons_removed;
    public static final int verify_request_title = R.string.verify_request_title;
    public static final int version_format = R.string.version_format;
    public static final int view_mode = R.string.view_mode;
    public static final int writeStoragePermissionMessage = R.string.writeStoragePermissionMessage;
    /**
     * Window title of the playlists screen.
     */
    public static final int playlists = R.string.playlists;
    public static final int epg_sources = R.string.epg_sources;
    /**
     * Window title of the UDP proxies screen.
     */
    public static final int udp_proxies = R.string.udp_proxies;
    /**
     * Header text at position 0 of the playlists list, above the current playlist.
     */
    public static final int current_playlist = R.string.current_playlist;
    /**
     * Header text at position 2 of the playlists list, which exists only once a second playlist
     * does.
     */
    public static final int other_playlists = R.string.other_playlists;

    /**
     * The first id of the string type, given as a literal; nothing reads it.
     * This is a compile-time constant and gets inlined into callers, so changing it means
     * rebuilding the callers.
     */
    public static final int firstString = 0x7f110000;
}
