package ru.bellevio.android.iptv.common.provider;

import android.content.ContentUris;
import android.net.Uri;

import ru.bellevio.android.tvg.selection.SelectionBuilder;

public final class TvgSourcesContract implements TvgSourcesColumns {

    public static Uri getUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon().appendPath("tvg_sources").build();
    }

    /**
     * Accepted by update and delete; query rejects this URI.
     */
    public static Uri getUriForId(long tvgSourceId) {
        return ContentUris.withAppendedId(getUri(), tvgSourceId);
    }

    public static SelectionBuilder applyPlaylistFilter(SelectionBuilder builder, long filterId) {
        // Only -1 means no playlist, the value that rows without a playlist hold (IptvDatabase step
        // 12, EpgSourceUrls); any other value, even -5, is bound as a playlist id.
        if (filterId != -1) {
            builder.addClause("playlist_id=?", String.valueOf(filterId));
        } else {
            builder.appendSelection("playlist_id=-1");
        }

        return builder;
    }

}
