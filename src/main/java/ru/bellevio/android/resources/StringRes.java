/*
 * Re-exports the duration placeholder string id from the generated R through a public field.
 */
package ru.bellevio.android.resources;

import ru.bellevio.android.R;

/**
 * Player string ids from the generated R, as compile-time constants.
 */
public final class StringRes {
    public static final int duration_placeholder = R.string.duration_placeholder;
}
