/*
 * Chooses between the internal player and another app for a stream. It checks the player setting,
 * then fires a VIEW intent for the stream's Uri with a video MIME type and the channel title.
 */
package ru.bellevio.android.iptv.common.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.PlaybackParams;

/**
 * Hands a stream to another app when the internal player is switched off in the settings.
 */
public final class ExternalPlayerLauncher {

    /**
     * Returns false, leaving the stream to the internal player, while that one is chosen or when
     * no app takes the stream. The streaming player setting holds the package of the app to use;
     * without one the system lets the user choose.
     */
    public static boolean launch(Activity activity, Uri uri, PlaybackParams params) {
        AppSettings settings = AppSettings.getInstance(activity);
        if (settings.isInternalPlayer()) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "video/*")
                .setPackage(settings.getStreamingPlayer())
                .putExtra("title", params.getTitle());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
