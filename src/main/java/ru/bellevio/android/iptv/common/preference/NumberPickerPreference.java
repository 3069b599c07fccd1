/*
 * Reads its bounds when the dialog opens, either from attributes or, when maxKey or minKey name
 * other preferences, from those preferences' stored ints. It persists the chosen value only when
 * the dialog is accepted. NumberPickerKeyListener steps the same picker field from the keyboard.
 */
package ru.bellevio.android.iptv.common.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.StyleableResources;
import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.widget.NumberPicker;

/**
 * Dialog preference that edits an integer value with a {@link NumberPicker}.
 * The bounds may be read from other preferences.
 */
public class NumberPickerPreference extends DialogPreference {

    /**
     * Keys of other preferences whose stored ints override defaultMax and defaultMin; null when
     * the attribute is absent.
     */
    final private String maxKey;
    final private String minKey;
    final private int defaultMax;
    final private int defaultMin;
    /**
     * Starting value when nothing has been persisted yet; always 0.
     */
    final private int defaultValue;

    /**
     * Created anew by each onCreateDialogView, then read by onDialogClosed and
     * NumberPickerKeyListener.
     */
    NumberPicker picker;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableResources.NumberPickerPreference,
                0, 0);

        maxKey = a.getString(StyleableResources.NumberPickerPreference_maxKey);
        minKey = a.getString(StyleableResources.NumberPickerPreference_minKey);
        // Without the attributes the bounds default to 5 and 0.
        defaultMax = a.getInt(StyleableResources.NumberPickerPreference_max, 5);
        defaultMin = a.getInt(StyleableResources.NumberPickerPreference_min, 0);
        defaultValue = 0;

        // The TypedArray must be recycled once the values have been read.
        a.recycle();
    }

    @Override
    protected View onCreateDialogView() {
        final int max;
        if (maxKey != null) {
            // Read on every opening, so a change to the referenced preference applies the next
            // time: if it stores 10, the picker tops out at 10.
            max = getSharedPreferences().getInt(maxKey, defaultMax);
        } else {
            max = defaultMax;
        }

        final int min;
        if (minKey != null) {
            min = getSharedPreferences().getInt(minKey, defaultMin);
        } else {
            min = defaultMin;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.number_picker_dialog, null);

        picker = view.findViewById(ViewIds.number_picker);

        picker.setMaxValue(max);
        picker.setMinValue(min);

        // With nothing persisted, the picker starts at 0.
        picker.setValue(getPersistedInt(defaultValue));
        // Stepping stops at the bounds instead of wrapping around from max to min.
        picker.setWrapSelectorWheel(false);

        EditText editText = picker.findViewById(ViewIds.number_picker_input);
        // The inner text field gets no cursor or focus, so the value changes only by stepping, not
        // by typing.
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Cancelling the dialog leaves the stored value unchanged.
            persistInt(picker.getValue());
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Adds D-pad up/down handling to the dialog before it is built.
        builder.setOnKeyListener(new NumberPickerKeyListener(this));
    }
}
