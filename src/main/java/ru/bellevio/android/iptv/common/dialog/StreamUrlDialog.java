/*
 * Checks a stream URL before playback: it parses the URL and, when there is no scheme, shows the
 * bad URL to the user in a dialog instead of returning a Uri.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.util.FragmentUtils;

/**
 * Turns a channel's stream URL into the Uri to play.
 */
public final class StreamUrlDialog {

    /**
     * A URL with no scheme gives no Uri: it is shown in a message dialog and null is returned, so
     * nothing plays.
     */
    public static Uri resolveUri(Activity activity, FragmentManager fragmentManager, String url) {
        Uri uri = Uri.parse(url);
        // A plain path such as "channel.ts" has no colon and so no scheme, and lands here; only
        // the scheme is checked, not the host or path.
        if (uri.getScheme() == null) {
            // The localized message is formatted with the raw URL as its argument, so the user
            // sees what was rejected.
            String message = String.format(activity.getString(StringIds.error_invalid_url), url);
            FragmentUtils.showDialog(fragmentManager, MessageDialogFragment.newInstance(message), true, null);
            return null;
        }
        return uri;
    }
}
