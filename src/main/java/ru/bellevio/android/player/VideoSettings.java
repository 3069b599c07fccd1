/*
 * Mutable holder of aspect ratio, size and scale that is passed to PlaybackControls.applySettings.
 */
package ru.bellevio.android.player;

public final class VideoSettings {
	public String aspectRatio;
	public int height;
	public int width;
	public float scale;
}
