/*
 * Preference with a confirmation dialog; accepting it clears the user's custom logos through
 * PreferenceWriter and shows a long toast saying so, while declining does nothing.
 */
package ru.bellevio.android.iptv.common.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.provider.PreferenceWriter;

public class ClearCustomIconsPreference extends DialogPreference {

    public ClearCustomIconsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A widget layout of 0 means no widget is inflated beside the preference.
        setWidgetLayoutResource(0);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Context context = getContext();
            new PreferenceWriter(context).clearLogos();
            Toast.makeText(context, StringIds.user_icons_removed, Toast.LENGTH_LONG).show();
        }
    }
}
