/*
 * Builds channel collection and item URIs on the provider authority, and adds a playlist filter to
 * a SelectionBuilder.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentUris;
import android.net.Uri;

import ru.bellevio.android.tvg.selection.SelectionBuilder;

public final class ChannelsContract implements ChannelsColumns {

    public static Uri getUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon().appendPath("channels").build();
    }

    public static Uri getUriForId(long channelId) {
        return ContentUris.withAppendedId(ChannelsContract.getUri(), channelId);
    }

    /**
     * A non-negative id is bound as a parameter, so 3 adds playlist_id=? with "3"; any negative id
     * selects channels with no playlist instead. The same builder is returned for chaining.
     */
    public static SelectionBuilder applyPlaylistFilter(SelectionBuilder builder, long filterId) {
        if (filterId >= 0) {
            builder.addClause("playlist_id=?", String.valueOf(filterId));
        } else {
            builder.appendSelection("playlist_id IS NULL");
        }

        return builder;
    }
}
