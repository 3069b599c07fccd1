/*
 * Builds the video_preferences content URI, whose rows are keyed by stream URL and joined to
 * channels by URL.
 */
package ru.bellevio.android.iptv.common.provider;

import android.net.Uri;

public final class VideoPreferencesContract implements VideoPreferencesColumns {

    public static Uri getUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon().appendPath("video_preferences").build();
    }

}
