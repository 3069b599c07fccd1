/*
 * Upserts the parental_control flag of the channel_preferences row keyed by channel name, on
 * PreferenceWriter's background thread. It updates by name first; when no row matches,
 * channel_name is added to the same values and a row is inserted, so a first call for "Movies"
 * creates that row with the flag set.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class ParentalControlUpdateTask implements Runnable {
    final PreferenceWriter writer;
    final boolean parentalControl;
    final String channelName;

    ParentalControlUpdateTask(PreferenceWriter writer, boolean parentalControl, String channelName) {
        this.writer = writer;
        this.parentalControl = parentalControl;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("parental_control", Boolean.valueOf(parentalControl));

        Uri uri = ChannelPreferencesContract.getUri();
        int result = writer.contentResolver.update(uri, values,
                "channel_name=?", new String[]{channelName});

        if (result == 0) {
            values.put("channel_name", channelName);
            writer.contentResolver.insert(uri, values);
        }
    }
}
