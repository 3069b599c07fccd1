package ru.bellevio.android.tvg.provider;

import android.net.Uri;

/**
 * Shared base {@link Uri} that each table's Uri builder adds a path segment to.
 */
public final class BaseUri {
    /**
     * Built once by whichever Uri builder runs first, then shared by all of them.
     */
    static Uri cachedUri;
}
