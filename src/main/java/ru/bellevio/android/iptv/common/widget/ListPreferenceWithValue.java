/*
 * List preference whose summary always shows the label of the current value, refreshed when its
 * view is bound and on every setValue.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ListPreferenceWithValue extends ListPreference {

    public ListPreferenceWithValue(Context context) {
        super(context);
    }

    public ListPreferenceWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the entry label for the stored value; a value missing from the entry values is logged
     * and shown as the first entry.
     */
    private CharSequence getCurrentEntry() {
        String value = getValue();
        int ndx = findIndexOfValue(value);
        if (ndx == -1) {
            Log.e(getClass().getSimpleName(), "Can't find value " + value);
            ndx = 0;
        }
        return getEntries()[ndx];
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        setSummary(getCurrentEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(getCurrentEntry());
    }
}
