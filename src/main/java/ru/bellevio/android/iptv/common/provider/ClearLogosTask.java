/*
 * Background task that sets logo_uri to null on every channel_preferences row, since the update
 * has no selection; channel queries then fall back to each channel's own logo.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class ClearLogosTask implements Runnable {
    final PreferenceWriter writer;

    ClearLogosTask(PreferenceWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.putNull("logo_uri");

        Uri contentUri = ChannelPreferencesContract.getUri();
        writer.contentResolver.update(contentUri, values, null, null);
    }
}
