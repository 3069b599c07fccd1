/*
 * Builds the content URI for the channel_preferences table on the authority that
 * IptvProvider.attachInfo records.
 */
package ru.bellevio.android.iptv.common.provider;

import android.net.Uri;

public final class ChannelPreferencesContract implements ChannelPreferencesColumns {

    public static Uri getUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon().appendPath("channel_preferences").build();
    }

}
