/*
 * Screen-orientation choices for video playback, each tied to the string stored as its preference
 * value.
 */
package ru.bellevio.android.iptv.common.util;

public enum VideoOrientation {

	Landscape("video_screen_orientation_landscape"),
	Auto("video_screen_orientation_auto"),
	System("video_screen_orientation_system");
	
	private final String preferenceKey;
	
	private VideoOrientation(String key) {
		preferenceKey = key;	
	}
	
	/**
	 * Searches the values in order. An unknown or null key gives null;
	 * "video_screen_orientation_auto" gives Auto.
	 */
	public static VideoOrientation fromPreferenceKey(String key) {
		for (int i = 0; i < VideoOrientation.values().length; i++) {
			VideoOrientation v = VideoOrientation.values()[i];
			if (v.preferenceKey.equals(key))
				return v;
		}
		
		return null;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}
}
