/*
 * Holder of the four gesture state values, 0 to 3, with IDLE as 0. The private constructor means
 * it is never instantiated.
 */
package ru.bellevio.android.player;

/**
 * What the current swipe of PlayerGestureHandler controls, as plain int constants.
 */
final class GestureState {

    public static final int IDLE = 0;

    public static final int VOLUME = 1;

    public static final int BRIGHTNESS = 2;

    public static final int LOCKED = 3;

    private GestureState() {
    }
}
