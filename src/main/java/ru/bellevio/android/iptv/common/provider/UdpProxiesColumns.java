/*
 * UDP proxy column names; declares nothing beyond what BaseColumns gives.
 */
package ru.bellevio.android.iptv.common.provider;

import android.provider.BaseColumns;

interface UdpProxiesColumns extends BaseColumns {
}
