/*
 * Integer constants for the controller view's screen modes, with FULL as 1 and MINI as 2.
 */
package ru.bellevio.android.player;

final class ScreenMode {

	public static final int FULL = 1;

	public static final int MINI = FULL + 1;

	private static final int MODES[] = new int[] {FULL, MINI};

}
