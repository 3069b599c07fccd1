/*
 * Plays channels and reports playlist load errors for a channel list with a navigation drawer.
 * playChannel resolves the URL, stores the last channel number, then hands the URI to the stream
 * proxy, an external player or the subclass's openUri, in that order. The proxy answers through
 * ServerEvents, which this activity listens to between onStart and onStop, and playback continues
 * from onServerStarted. describeError turns LoadException subclasses and their causes into user
 * messages.
 */
package ru.bellevio.android.iptv.common;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import ru.bellevio.android.iptv.common.dialog.StreamUrlDialog;
import ru.bellevio.android.iptv.common.player.ExternalPlayerLauncher;
import ru.bellevio.android.iptv.common.player.StreamUriHelper;
import ru.bellevio.android.iptv.common.loader.FileLoadException;
import ru.bellevio.android.iptv.common.loader.LoadException;
import ru.bellevio.android.iptv.common.loader.UrlLoadException;
import ru.bellevio.android.iptv.common.service.http.ServerEvents;
import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.playlist.m3u.PlaylistFormatException;

/**
 * Активность с каналами
 */
public abstract class IptvChannelsActivity extends NavigationChannelsActivity
        implements ServerEvents.Listener {

    @Override
    public final void playChannel(final @NonNull String url,
                                 final @NonNull PlaybackParams metadata,
                                 final int position) {
        // StreamUrlDialog.resolveUri may return null; playback is then abandoned.
        Uri uri = StreamUrlDialog.resolveUri(this, getSupportFragmentManager(), url);

        if (uri == null) {
            return;
        }

        final int channelNumber = metadata.getNumber();
        // Negative numbers are not saved as the last channel.
        if (channelNumber >= 0) {
            AppSettings.getInstance(this).setLastChannel(channelNumber, getId());
        }

        // Stream URIs are opened via StreamUriHelper; others try an external player first and fall
        // back to openUri only when launch returns false.
        if (StreamUriHelper.isStreamUri(uri)) {
            StreamUriHelper.openStream(this, uri, metadata);
        } else if (!ExternalPlayerLauncher.launch(this, uri, metadata)) {
            openUri(uri, metadata);
        }
    }

    protected abstract void openUri(Uri uri, @NonNull PlaybackParams metadata);

    /**
     * The local proxy relays the stream given to openStream: its URI plays as any other.
     */
    @Override
    public final void onServerStarted(Intent intent) {
        // The proxy's intent carries both the playable URI and the metadata, so playback resumes
        // here as for a direct URI.
        PlaybackParams metadata = PlaybackParams.fromIntent(intent);
        if (!ExternalPlayerLauncher.launch(this, intent.getData(), metadata)) {
            openUri(intent.getData(), metadata);
        }
    }

    @Override
    public final void onServerStopped() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening only while started means a proxy start that happens while the activity is
        // stopped opens no player here.
        ServerEvents.addListener(this);
    }

    @Override
    protected void onStop() {
        ServerEvents.removeListener(this);
        super.onStop();
    }

    @Override
    protected final @NonNull String describeError(@NonNull LoadException e) {
        // Message is the load-error text, a colon and newline, then a cause-specific line; for
        // example a UrlLoadException caused by MalformedURLException adds the invalid-URL text
        // formatted with that URL.
        String message = getString(StringIds.playlist_load_error) + ":\n";
        if (e instanceof UrlLoadException) {
            Throwable cause = ((UrlLoadException) e).getCause();
            String url = ((UrlLoadException) e).getUrl();

            if (cause instanceof MalformedURLException || cause instanceof URISyntaxException) {
                message += String.format(getString(StringIds.error_invalid_url), url);
            } else if (cause instanceof FileNotFoundException) {
                message += String.format(getString(StringIds.error_url_not_found), url);
            } else if (cause instanceof PlaylistFormatException) {
                message += getString(StringIds.error_playlist_format);
            } else {
                message += cause.toString();
            }
        } else if (e instanceof FileLoadException) {
            // Files get their own wording for missing files and access denied, with the path in
            // the message.
            Throwable cause = e.getCause();
            String path = ((FileLoadException) e).getPath();
            if (cause instanceof FileNotFoundException) {
                message += String.format(getString(StringIds.error_file_not_found), path);
            } else if (cause instanceof SecurityException) {
                message += String.format(getString(StringIds.error_file_access_denied), path);
            } else if (cause instanceof PlaylistFormatException) {
                message += getString(StringIds.error_playlist_format);
            } else {
                message += cause.toString();
            }
        } else {
            message += e.toString();
        }
        return message;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutIds.channels_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == ViewIds.action_reset) {
            // The reset action drops the current loader and loads again with clear set.
            resetDataLoader();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
