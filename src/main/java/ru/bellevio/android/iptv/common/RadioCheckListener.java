/*
 * Keeps a single radio button checked across list rows: a state change on any button other than
 * the recorded one unchecks the recorded one and records the changed button in its place.
 */
package ru.bellevio.android.iptv.common;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ServerCursorAdapter owner;

    RadioCheckListener(ServerCursorAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (owner.checkedButton != buttonView) {
            if (owner.checkedButton != null)
                owner.checkedButton.setChecked(false);
        }
        if (owner.checkedButton != buttonView || owner.checkedButton == null) {
            owner.checkedButton = (RadioButton)buttonView;
        }
    }
}
