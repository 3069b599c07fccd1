/*
 * Routes UDP streams to the local HTTP proxy service: callers test the Uri with isStreamUri and,
 * for UDP, start the proxy with openStream instead of playing the stream directly.
 */
package ru.bellevio.android.iptv.common.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ru.bellevio.android.iptv.common.service.http.HttpServerService;
import ru.bellevio.android.iptv.common.util.PlaybackParams;

/**
 * UDP streams are played through the local HTTP proxy, which relays them under an http URI.
 */
public final class StreamUriHelper {

    public static boolean isStreamUri(Uri uri) {
        return "udp".equals(uri.getScheme());
    }

    /**
     * Starts the proxy for the stream; the service announces the proxied URI with ServerEvents,
     * with the channel's params among the extras for the listener to play it with.
     */
    public static void openStream(Activity activity, Uri uri, PlaybackParams params) {
        // The params become intent extras and the stream Uri becomes the intent data, so the
        // service receives both in one start request.
        activity.startService(params.toIntent(new Intent(activity, HttpServerService.class)).setData(uri));
    }
}
