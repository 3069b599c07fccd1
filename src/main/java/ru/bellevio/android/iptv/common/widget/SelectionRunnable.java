/*
 * Applies a stored selection range to the picker's input text when it runs, so a caller can set
 * selectionStart and selectionEnd and post the change for later.
 */
package ru.bellevio.android.iptv.common.widget;

final class SelectionRunnable implements Runnable {

    final NumberPicker picker;
    int selectionStart;
    int selectionEnd;

    SelectionRunnable(final NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        picker.inputText.setSelection(selectionStart, selectionEnd);
    }

}
