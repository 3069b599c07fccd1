/*
 * Builds playlist collection and item URIs, such as playlists/7, on the provider authority, and
 * reports a URL as invalid whenever UrlHelper.isUrlOrFtp rejects it.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentUris;
import android.net.Uri;

import ru.bellevio.android.iptv.common.util.UrlHelper;

public final class PlaylistsContract implements PlaylistsColumns {

    public static Uri getUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon().appendPath("playlists").build();
    }

    public static Uri getUriForId(long playlistId) {
        return ContentUris.withAppendedId(PlaylistsContract.getUri(), playlistId);
    }

    public static boolean isNotValidUrl(String url) {
        return !UrlHelper.isUrlOrFtp(url);
    }
}
