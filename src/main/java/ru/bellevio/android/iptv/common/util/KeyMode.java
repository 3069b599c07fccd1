package ru.bellevio.android.iptv.common.util;

/**
 * How the d-pad switches channels in the player, stored by preference key.
 */
public enum KeyMode {

    DOWN_UP("dpad_switch_channels_down_up"),
    DISABLED("dpad_switch_channels_disabled");

    private final String preferenceKey;

    KeyMode(String key) {
        preferenceKey = key;
    }

    /**
     * An unknown or null key gives DOWN_UP, the default.
     */
    public static KeyMode fromPreferenceKey(String key) {
        for (KeyMode mode : values()) {
            if (mode.preferenceKey.equals(key)) {
                return mode;
            }
        }
        return DOWN_UP;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }
}
