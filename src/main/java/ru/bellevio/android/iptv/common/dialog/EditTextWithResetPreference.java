/*
 * Text preference whose dialog gains a neutral Reset button, which writes back the default read at
 * construction time.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import ru.bellevio.android.iptv.common.StringIds;

/**
 * Text preference with a button that resets the text to its default value.
 */

public class EditTextWithResetPreference extends EditTextPreference {
    String defaultValue;

    public EditTextWithResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readDefaultValue runs from this constructor, so an override must not rely on subclass
        // fields, which are not yet initialised.
        defaultValue = readDefaultValue(context, attrs);
        setDefaultValue(defaultValue);
    }

    protected String readDefaultValue(Context context, AttributeSet attributeSet) {
        String defaultValue = attributeSet.getAttributeValue(
                "http://schemas.android.com/apk/res/android",
                "defaultValue");

        // A missing android:defaultValue attribute yields an empty string rather than null.
        return defaultValue == null ? "" : defaultValue;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setNeutralButton(StringIds.reset, new ResetClickListener(this));
    }
}
