/*
 * Wraps the app's default SharedPreferences in a single shared instance with one typed getter or
 * setter per setting, each tied to a fixed string key. The constructor fills in two settings on
 * first use (internal player and TV mode) from the device, so later reads see those values rather
 * than plain defaults. isProxyUse and getChannelsViewMode likewise write a value back the first
 * time they find none. Enum settings are stored as ordinals or string keys and fall back to a
 * fixed constant when the stored value is out of range or unknown. Every write goes through apply,
 * so it is committed asynchronously.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public final class AppSettings {

    /**
     * These strings are the names values are persisted under, so changing one leaves values
     * already saved under the old name unread.
     */
    private static final String PREF_CHANNELS_URL = "channels_url";
    private static final String PREF_CONFIGURATION_PATH = "configuration_path";
    private static final String PREF_HIDE_PARENTAL_LOCK_CHANNELS = "hide_parental_lock_channels";
    private static final String PREF_INTERNAL_PLAYER = "internal_player";
    private static final String PREF_CHECK_WIFI_STATE = "check_wifi_state";
    private static final String PREF_PROXY_USE = "proxy_use";
    private static final String PREF_PROXY_IP_ADDRESS = "proxy_ip_address";
    private static final String PREF_PROXY_PORT = "proxy_port";
    private static final String PREF_PROXY_TYPE = "proxy_type";
    private static final String PREF_AUTOHIDE_CHANNELS_LIST = "autohide_channels_list";
    private static final String PREF_INTERNAL_PLAYER_FIRST_LAUNCH = "internal_player_init";
    private static final String PREF_RESTORE_CONNECTION_ON_ERRORS_INTERNAL_PLAYER = "restore_connection_on_errors_internal_player";
    private static final String PREF_PRESS_BACK_TWICE_TO_EXIT = "press_back_twice_to_exit";
    private static final String PREF_STREAMING_PLAYER = "steaming_player";
    private static final String PREF_PREVIOUS_CHANNEL_NUMBER = "previous_channel_number";
    private static final String PREF_PREVIOUS_PLAYLIST_ID = "previous_playlist_id";
    private static final String PREF_CHANNELS_SORT_MODE = "channels_sort_mode";
    private static final String PREF_CHANNELS_VIEW_MODE = "channels_view_mode";
    private static final String PREF_LAST_CHANNEL = "last_channel_number";
    private static final String PREF_LAST_PLAYLIST_ID = "last_playlist_id";
    private static final String PREF_VIDEO_PLAYER_BRIGHTNESS = "video_player_brightness";
    private static final String PREF_CHANNEL_NAME = "channel_name";

    private static final String PREF_HARDWARE_ACCELERATION = "hardware_acceleration";
    private static final String PREF_PARENTAL_CONTROL_LOCK_ON_EXIT = "parental_control_lock_on_exit";
    private static final String PREF_TV_MODE = "tv_mode";
    private static final String PREF_START_PAGE = "start_page";
    private static final String PREF_DEFAULT_ASPECT_RATIO = "default_aspect_ratio";
    private static final String PREF_CHANNEL_LIST_CONTENT = "channel_list_content";
    private static final String PREF_DPAD_SWITCH_CHANNELS = "dpad_switch_channels";
    private static final String PREF_VIDEO_SCREEN_ORIENTATION = "video_screen_orientation";
    private static final String PREF_SHOW_CHANNEL_NUMBERS = "show_channel_numbers";
    private static final String PREF_USER_AGENT = "user_agent";

    /**
     * Backing store for every read and write, obtained once in the constructor.
     */
    private final SharedPreferences _preferences;

    /**
     * Application context, as passed in by getInstance, used for TV detection and for building the
     * user agent.
     */
    private final Context _context;

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static AppSettings _instance;
    /**
     * Cache filled by buildDefaultUserAgent; null until its first call.
     */
    private String _userAgent;

    /**
     * When no internal-player choice is saved, one is derived from the device. With a streaming
     * player set on API 18 or later, the internal player is off and its init flag is set. Without
     * one on API 18 or later, the internal player is on. Below API 18 it is off. Example: no
     * streaming player on API 21 stores internal_player = true and leaves internal_player_init
     * untouched.
     */
    private AppSettings(Context context) {
        _preferences = PreferenceManager.getDefaultSharedPreferences(context);
        _context = context;

        if (!_preferences.contains(PREF_INTERNAL_PLAYER)) {
            boolean hasStreamingPlayer = getStreamingPlayer() != null;
            if (hasStreamingPlayer && isJellyBeanMr2OrLater()) setInternalPlayerInit(true);
            setInternalPlayer(!hasStreamingPlayer && isJellyBeanMr2OrLater());
        }
        // TV mode is detected and saved only while the key is absent, so a value saved later is
        // never overwritten here.
        if (!_preferences.contains(PREF_TV_MODE)) {
            boolean television = TvDetector.isTelevision(_context);
            _preferences.edit().putBoolean(PREF_TV_MODE, television).apply();
        }
    }

    private static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The application context is taken before construction so the instance never holds an
     * Activity; the context passed to later calls is ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (_instance == null) {
            context = context.getApplicationContext();
            _instance = new AppSettings(context);
        }

        return _instance;
    }

    public boolean isHideParentalLockChannels() {
        return _preferences.getBoolean(PREF_HIDE_PARENTAL_LOCK_CHANNELS, false);
    }

    public boolean isInternalPlayer() {
        // The true default applies only if the key is absent, and the constructor writes this key
        // whenever it is missing.
        return _preferences.getBoolean(PREF_INTERNAL_PLAYER, true);
    }

    public boolean isCheckWifiState() {
        return _preferences.getBoolean(PREF_CHECK_WIFI_STATE, true);
    }

    public String getChannelsUrl() {
        return _preferences.getString(PREF_CHANNELS_URL, null);
    }

    /**
     * Stored as an ordinal, so reordering the ChannelsSortMode constants changes which mode a
     * saved value means; an out-of-range index falls back to Number.
     */
    public ChannelsSortMode getChannelsSortMode() {
        int index = _preferences.getInt(PREF_CHANNELS_SORT_MODE, ChannelsSortMode.Number.ordinal());
        ChannelsSortMode[] modes = ChannelsSortMode.values();
        if (index < 0 || index >= modes.length) return ChannelsSortMode.Number;
        return modes[index];
    }

    /**
     * A missing key reads as -1 and, like any out-of-range index, triggers migration from the
     * older boolean key. Example: list_view_mode = true becomes List, is stored as ordinal 0, and
     * the boolean key is removed.
     */
    public ChannelsViewMode getChannelsViewMode() {
        int index = _preferences.getInt(PREF_CHANNELS_VIEW_MODE, -1);
        ChannelsViewMode[] modes = ChannelsViewMode.values();
        if (index < 0 || index >= modes.length) {
            // list view mode was stored to bool preference before
            // Convert it to new format
            boolean legacyListMode = _preferences.getBoolean("list_view_mode", false);
            ChannelsViewMode v = legacyListMode ? ChannelsViewMode.List : ChannelsViewMode.Grid;
            _preferences.edit().remove("list_view_mode").apply();
            setChannelsViewMode(v);
            return v;
        }

        return modes[index];
    }

    public boolean isAutohideChannelsList() {
        return _preferences.getBoolean(PREF_AUTOHIDE_CHANNELS_LIST, false);
    }

    public boolean isInternalPlayerInit() {
        return _preferences.getBoolean(PREF_INTERNAL_PLAYER_FIRST_LAUNCH, false);
    }

    public boolean isPressBackTwiceToExit() {
        return _preferences.getBoolean(PREF_PRESS_BACK_TWICE_TO_EXIT, false);
    }

    public boolean isRestoreConnectionOnErrorsInternalPlayer() {
        return _preferences.getBoolean(PREF_RESTORE_CONNECTION_ON_ERRORS_INTERNAL_PLAYER, true);
    }

    public String getStreamingPlayer() {
        return _preferences.getString(PREF_STREAMING_PLAYER, null);
    }

    public int getPreviousChannelNumber() {
        return _preferences.getInt(PREF_PREVIOUS_CHANNEL_NUMBER, 0);
    }

    public long getPreviousPlaylistId() {
        return _preferences.getLong(PREF_PREVIOUS_PLAYLIST_ID, -1);
    }

    /**
     * Returns -1 until setVideoPlayerBrightness has stored a value.
     */
    public float getVideoPlayerBrightness() {
        return _preferences.getFloat(PREF_VIDEO_PLAYER_BRIGHTNESS, -1);
    }

    public void setVideoPlayerBrightness(float value) {
        _preferences.edit().putFloat(PREF_VIDEO_PLAYER_BRIGHTNESS, value).apply();
    }

    /**
     * Channel number and playlist id go into one editor, so they are applied together.
     */
    public void setLastChannel(int channelNumber, long playlistId) {
        _preferences.edit()
                .putInt(PREF_LAST_CHANNEL, channelNumber)
                .putLong(PREF_LAST_PLAYLIST_ID, playlistId)
                .apply();
    }

    public void setPreviousChannel(int channelNumber, long playlistId) {
        _preferences.edit()
                .putInt(PREF_PREVIOUS_CHANNEL_NUMBER, channelNumber)
                .putLong(PREF_PREVIOUS_PLAYLIST_ID, playlistId)
                .apply();
    }

    /**
     * On the first call the file system is probed and the result is stored, so later calls read
     * the saved flag and defValue no longer matters. Example: a device without /proc/net/igmp
     * stores and returns true.
     */
    public boolean isProxyUse() {
        boolean defValue = true;
        if (!_preferences.contains(PREF_PROXY_USE)) {
            // Enable proxy by default on devices without multicast
            File igmp = new File("/proc/net/igmp");
            defValue = !igmp.exists();
            _preferences.edit().putBoolean(PREF_PROXY_USE, defValue).apply();
        }
        return _preferences.getBoolean(PREF_PROXY_USE, defValue);
    }

    public String getProxyIpAddress() {
        return _preferences.getString(PREF_PROXY_IP_ADDRESS, null);
    }

    public int getProxyPort() {
        return _preferences.getInt(PREF_PROXY_PORT, -1);
    }

    public int getProxyType() {
        return _preferences.getInt(PREF_PROXY_TYPE, 1);
    }

    /**
     * Maps the stored key to a page index: all_channels (also the value used when unset) gives 1,
     * any other key gives 0.
     */
    public int getStartPage() {
        String key = _preferences.getString(PREF_START_PAGE, "all_channels");
        return "all_channels".equals(key) ? 1 : 0;
    }

    public void setInternalPlayerInit(boolean b) {
        _preferences.edit().putBoolean(PREF_INTERNAL_PLAYER_FIRST_LAUNCH, b).apply();
    }

    public void setInternalPlayer(boolean b) {
        _preferences.edit().putBoolean(PREF_INTERNAL_PLAYER, b).apply();
    }

    public void setStreamingPlayer(String player) {
        _preferences.edit().putString(PREF_STREAMING_PLAYER, player).apply();
    }

    public void setChannelsUrl(String channelsUrl) {
        _preferences.edit().putString(PREF_CHANNELS_URL, channelsUrl).apply();
    }

    public void setChannelsSortMode(ChannelsSortMode sortMode) {
        _preferences.edit().putInt(PREF_CHANNELS_SORT_MODE, sortMode.ordinal()).apply();
    }

    public void setChannelsViewMode(ChannelsViewMode viewMode) {
        _preferences.edit().putInt(PREF_CHANNELS_VIEW_MODE, viewMode.ordinal()).apply();
    }

    public void setCheckWifiState(boolean value) {
        _preferences.edit().putBoolean(PREF_CHECK_WIFI_STATE, value).apply();
    }

    public void setChannelName(String name) {
        _preferences.edit().putString(PREF_CHANNEL_NAME, name).apply();
    }

    public String getChannelName() {
        return _preferences.getString(PREF_CHANNEL_NAME, null);
    }

    public String getHardwareAcceleration() {
        return _preferences.getString(PREF_HARDWARE_ACCELERATION, "hardware_acceleration_auto");
    }

    /**
     * The stored path is returned only while it exists on disk. When no value is stored or the
     * path is gone, the external storage root is returned, and the stored value is not cleared.
     */
    public String getConfigurationPath() {
        String def = Environment.getExternalStorageDirectory().getAbsolutePath();
        String value = _preferences.getString(PREF_CONFIGURATION_PATH, null);
        if (value == null) {
            return def;
        }
        File f = new File(value);
        return f.exists() ? value : def;
    }

    public boolean isParentalControlLockOnExit() {
        return _preferences.getBoolean(PREF_PARENTAL_CONTROL_LOCK_ON_EXIT, true);
    }

    public boolean isTvMode() {
        return _preferences.getBoolean(PREF_TV_MODE, false);
    }

    public void setConfigurationPath(String path) {
        _preferences.edit().putString(PREF_CONFIGURATION_PATH, path).apply();
    }

    /**
     * The value is saved as a lowercase enum name and is upper-cased back for valueOf. Any
     * exception, such as an unknown name, leaves BEST_FIT. Example: best_fit becomes BEST_FIT.
     */
    public AspectRatio getDefaultAspectRatio() {
        AspectRatio defaultValue = AspectRatio.BEST_FIT;
        try {
            String value = _preferences.getString(PREF_DEFAULT_ASPECT_RATIO, defaultValue.name().toLowerCase());
            defaultValue = AspectRatio.valueOf(value.toUpperCase());
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public KeyMode getDpadSwitchChannels() {
        String k = _preferences.getString(PREF_DPAD_SWITCH_CHANNELS, KeyMode.DOWN_UP.getPreferenceKey());
        return KeyMode.fromPreferenceKey(k);
    }

    /**
     * True only for the key channel_list_content_all, which is also the value used when unset.
     */
    public boolean isChannelListContentAll() {
        String key = _preferences.getString(PREF_CHANNEL_LIST_CONTENT, "channel_list_content_all");
        return "channel_list_content_all".equals(key);
    }

    /**
     * A key that fromPreferenceKey maps to null falls back to Landscape.
     */
    public VideoOrientation getVideoScreenOrientation() {
        String key = _preferences.getString(PREF_VIDEO_SCREEN_ORIENTATION, VideoOrientation.Landscape.getPreferenceKey());
        VideoOrientation result = VideoOrientation.fromPreferenceKey(key);
        return result == null ? VideoOrientation.Landscape : result;
    }

    public boolean isShowChannelNumbers() {
        return _preferences.getBoolean(PREF_SHOW_CHANNEL_NUMBERS, false);
    }

    /**
     * Java evaluates the default argument before getString runs, so the default user agent is
     * built and cached even when a stored value exists.
     */
    public String getUserAgent() {
        return _preferences.getString(PREF_USER_AGENT, buildDefaultUserAgent());
    }

    /**
     * The string is built once and cached in _userAgent. For example, the format gives Mozilla/5.0
     * (Linux; Android 9; Maker Model Build/ID) AppName/1.2, and os.name falls back to Linux when
     * the property is absent.
     */
    public String buildDefaultUserAgent() {
        if (_userAgent == null) {
            AppInfo appInfo = new AppInfo(_context);
            // Mozilla/5.0 (<system-information>) <platform> (<platform-details>) <extensions>
            _userAgent = String.format("Mozilla/5.0 (%1$s; Android %2$s; %3$s %4$s Build/%5$s) %6$s/%7$s",
                    System.getProperty("os.name", "Linux"),
                    Build.VERSION.RELEASE,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.ID,
                    appInfo.getAppName(),
                    appInfo.getVersionName());
        }

        return _userAgent;
    }

}
