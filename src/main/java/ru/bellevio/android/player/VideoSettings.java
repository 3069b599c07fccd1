package ru.bellevio.android.player;

/**
 * Mutable holder passed to applyVideoSettings; nothing here validates its fields.
 */
public final class VideoSettings {
	public String name;
	public int height;
	public int width;
	public float scale;
}
