/*
 * Package-private column set adding nothing beyond BaseColumns' _ID and _COUNT.
 */
package ru.bellevio.android.iptv.common.provider;

import android.provider.BaseColumns;

interface ChannelPreferencesColumns extends BaseColumns {
}
