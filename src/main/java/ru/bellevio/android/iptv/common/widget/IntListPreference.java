/*
 * Converts between the String values a list preference works with and the int kept in shared
 * preferences.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list preference for a setting the code reads as an int (an enum's ordinal, a type): its entry
 * values are numbers, and the chosen one is stored as an int.
 */
public class IntListPreference extends ListPreferenceWithValue {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // A non-numeric entry value throws NumberFormatException here.
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // Without the contains check, a missing key would read back as "0" instead of the default.
        // With it, a stored int 2 comes back as "2".
        return shouldPersist() && getSharedPreferences().contains(getKey())
                ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }
}
