/*
 * Receives a PlaylistLoader's outcome: onLoaded on success, or onFailed with the load exception.
 */
package ru.bellevio.android.iptv.common.loader;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface LoaderListener {
    void onLoaded(@Nullable ChannelLoadResult result);
    void onFailed(@NonNull LoadException exception);
}
