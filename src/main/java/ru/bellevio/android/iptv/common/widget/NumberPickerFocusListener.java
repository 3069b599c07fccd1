/*
 * Focus listener for the picker's input field: gaining focus selects all its text, and losing
 * focus clears the selection and then passes the view to validateInput.
 */
package ru.bellevio.android.iptv.common.widget;

import android.view.View;

final class NumberPickerFocusListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    NumberPickerFocusListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            picker.inputText.selectAll();
        } else {
            picker.inputText.setSelection(0, 0);
            picker.validateInput(v);
        }
    }
}
