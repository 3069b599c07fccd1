/*
 * Channel-switching modes, each tied to the preference key string that selects it.
 * fromPreferenceKey maps a stored string back to a mode, and mapKey turns a key code into a
 * next-or-previous direction.
 */
package ru.bellevio.android.iptv.common.util;

import android.view.KeyEvent;

/**
 * How the D-pad and channel keys switch channels in the player.
 */
public enum KeyMode {

	DISABLED("dpad_switch_channels_disabled"),
	DOWN_UP("dpad_switch_channels_down_up");

	private final String preferenceKey;

	private KeyMode(String key) {
		preferenceKey = key;
	}

	/**
	 * An unknown or null key gives DOWN_UP, the default.
	 */
	public static KeyMode fromPreferenceKey(String key) {
		for (KeyMode mode : KeyMode.values()) {
			// equals is called on the mode's own key, so a null argument just fails every match
			// and falls through.
			if (mode.preferenceKey.equals(key))
				return mode;
		}

		return DOWN_UP;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}

	/**
	 * @return true for the next channel, false for the previous one, null when the key switches
	 * nothing in this mode.
	 */
	public Boolean mapKey(int keyCode) {
		if (this == DISABLED)
			return null;

		// Up keys give TRUE (next channel) and down keys give FALSE (previous). Any other key,
		// such as OK, gives null.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				return Boolean.TRUE;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				return Boolean.FALSE;
		}

		return null;
	}
}
