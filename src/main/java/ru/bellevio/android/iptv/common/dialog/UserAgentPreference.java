/*
 * Reset-capable preference whose default is the user agent built by AppSettings instead of the XML
 * android:defaultValue attribute.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.Context;
import android.util.AttributeSet;

import ru.bellevio.android.iptv.common.util.AppSettings;

public class UserAgentPreference extends EditTextWithResetPreference {
    public UserAgentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the superclass constructor, so it uses only its parameters.
     */
    @Override
    protected final String readDefaultValue(Context context, AttributeSet attributeSet) {
        return AppSettings.getInstance(context).buildDefaultUserAgent();
    }
}
