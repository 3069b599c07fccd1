package ru.bellevio.android.tvg.provider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Uri of the {@code channel_identifiers} table, built on the shared base.
 */
public final class ChannelIdentifiersUri implements ChannelIdentifierColumns {

    public static Uri build() {
        // Whichever builder runs first fixes the shared base, so this must also run only after the
        // provider is attached.
        if (BaseUri.cachedUri == null) {
            BaseUri.cachedUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                    TvgProvider.getAuthority());
        }
        // buildUpon works on a copy, so appending the path leaves the shared base untouched.
        return BaseUri.cachedUri.buildUpon().appendPath("channel_identifiers").build();
    }
}
