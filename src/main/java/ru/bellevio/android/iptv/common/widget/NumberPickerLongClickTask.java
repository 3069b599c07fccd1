/*
 * Runnable whose only work, when run, is to call performLongClick on the picker it was given.
 */
package ru.bellevio.android.iptv.common.widget;

final class NumberPickerLongClickTask implements Runnable {
    final NumberPicker picker;

    NumberPickerLongClickTask(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        picker.performLongClick();
    }
}
