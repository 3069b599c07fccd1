package ru.bellevio.android.tvg.provider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Uri of the {@code actual_sources} table, built on the shared base.
 */
public final class ActualSourcesUri implements ActualSourceColumns {

    public static Uri build() {
        // The first build must come after TvgProvider.attachInfo; the authority read then is kept
        // for every later call.
        if (BaseUri.cachedUri == null) {
            BaseUri.cachedUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                    TvgProvider.getAuthority());
        }
        return BaseUri.cachedUri.buildUpon().appendPath("actual_sources").build();
    }
}
