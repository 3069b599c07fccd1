/*
 * Final class that declares no members.
 */
package ru.bellevio.android.iptv.common.provider;

final public class ProviderConstants {
}
