package ru.bellevio.android.tvg.provider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Uri of the {@code channel_names} table, built on the shared base.
 */
public final class ChannelNamesUri implements ChannelNameColumns {

    public static Uri build() {
        // The first build must follow TvgProvider.attachInfo; the base built then is reused from
        // then on.
        if (BaseUri.cachedUri == null) {
            BaseUri.cachedUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                    TvgProvider.getAuthority());
        }
        return BaseUri.cachedUri.buildUpon().appendPath("channel_names").build();
    }
}
