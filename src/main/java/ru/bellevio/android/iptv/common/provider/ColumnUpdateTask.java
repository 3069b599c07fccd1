/*
 * Upserts one integer column of the video_preferences row keyed by stream URL, on
 * PreferenceWriter's background thread. It updates by url first; when no row matches, it adds the
 * url to the same values and inserts, so a first aspect_ratio of 2 for a URL creates that row.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class ColumnUpdateTask implements Runnable {
    final PreferenceWriter writer;
    final String column;
    final int value;
    final String url;

    ColumnUpdateTask(PreferenceWriter writer, String column, int value, String url) {
        this.writer = writer;
        this.column = column;
        this.value = value;
        this.url = url;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put(column, value);

        Uri uri = VideoPreferencesContract.getUri();
        int result = writer.contentResolver.update(uri, values,
                "url=?", new String[]{url});

        if (result == 0) {
            values.put("url", url);
            writer.contentResolver.insert(uri, values);
        }
    }
}
