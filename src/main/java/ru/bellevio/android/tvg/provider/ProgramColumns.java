/*
 * Package-private column set adding nothing beyond BaseColumns' _ID and _COUNT.
 */
package ru.bellevio.android.tvg.provider;

import android.provider.BaseColumns;

interface ProgramColumns extends BaseColumns {
}
