/*
 * Steps the picker's value by one in the direction of increment, then reposts itself after the
 * picker's long-press interval, so it repeats until it is removed from the picker.
 */
package ru.bellevio.android.iptv.common.widget;

final class LongPressChangeRunnable implements Runnable {

    final NumberPicker picker;
    boolean increment;

    LongPressChangeRunnable(final NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        picker.changeValueByOne(increment);
        picker.postDelayed(this, picker.longPressUpdateInterval);
    }

}
