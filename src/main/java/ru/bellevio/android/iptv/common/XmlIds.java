/*
 * Holds the id of the parental-control preferences XML, copied from the generated R.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * XML resource ids from the generated R, as compile-time constants.
 */
public final class XmlIds {
    public static final int parentalControlPreferences = R.xml.parentalControlPreferences;
}
