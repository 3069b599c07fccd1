/*
 * Upserts a custom logo for the channel_preferences row keyed by channel name, on
 * PreferenceWriter's background thread; logoUri must not be null, since run calls toString on it.
 * It updates by name first and inserts a row with channel_name added when none matches; the stored
 * string then overrides the channel's logo in channel queries.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class LogoUpdateTask implements Runnable {
    final PreferenceWriter writer;
    final Uri uri;
    final String channelName;

    LogoUpdateTask(PreferenceWriter writer, Uri logoUri, String channelName) {
        this.writer = writer;
        this.uri = logoUri;
        this.channelName = channelName;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("logo_uri", uri.toString());

        Uri contentUri = ChannelPreferencesContract.getUri();
        int result = writer.contentResolver.update(contentUri, values,
                "channel_name=?", new String[]{channelName});

        if (result == 0) {
            values.put("channel_name", channelName);
            writer.contentResolver.insert(contentUri, values);
        }
    }
}
