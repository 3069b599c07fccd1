/*
 * Writes the app configuration to an XML file off the main thread and reports the outcome. The
 * constructor captures the content resolver and the current proxy id on the calling thread.
 * doInBackground builds one document from the playlists, EPG sources and UDP proxies tables and
 * saves it to the path given to execute. onPostExecute turns the boolean result into a Snackbar on
 * the fragment's root view.
 */
package ru.bellevio.android.iptv.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import ru.bellevio.android.iptv.common.backup.ConfigXmlWriter;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.provider.TvgSourcesContract;
import ru.bellevio.android.iptv.common.provider.UdpProxiesContract;
import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;

public final class ExportTask extends AsyncTask<String, Void, Boolean> {

        private long proxyId;
        private ContentResolver cr;
        final ConfigExportFragment fragment;

        public ExportTask(ConfigExportFragment fragment) {
            super();
            this.fragment =  fragment;
            // Taken from the application context, so the background queries do not use the
            // fragment's own context.
            final Context c = fragment.getContext().getApplicationContext();
            proxyId = ProxyPreferences.getProxyId(c);
            cr = c.getContentResolver();
        }

        @Override
        protected final Boolean doInBackground(final String... params) {

            // Only the first argument is used, and it is the full target file path.
            final String expPath = params[0];
            final ConfigXmlWriter w = new ConfigXmlWriter();
            Cursor cursor = null;
            boolean createStatus = w.createDocument();
            // If the document cannot be created, the task ends with false before any query runs.
            if (!createStatus) {
                return false;
            }

            // export configuration data
            // playlists
            cursor = cr.query(PlaylistsContract.getUri(), null, null, null, null);
            // A null cursor skips that section, and the export still goes ahead with the remaining
            // tables.
            if (cursor != null) {
                w.appendPlaylists(cursor);
                cursor.close();
            }

            // epg sources
            cursor = cr.query(TvgSourcesContract.getUri(), null, null, null, null);
            if (cursor != null) {
                w.appendEpgSources(cursor);
                cursor.close();
            }

            // udp proxies
            cursor = cr.query(UdpProxiesContract.getUri(), null, null, null, null);
            if (cursor != null) {
                // The stored proxy id goes to the writer together with the proxy rows.
                w.appendUdpProxies(cursor, proxyId);
                cursor.close();
            }

            // The overall result is only the save outcome, so skipped sections do not make it
            // false.
            boolean writeStatus = w.save(expPath);
            return writeStatus;
        }

        @Override
        protected final void onPostExecute(final Boolean expStatus) {

            // Runs on the main thread; the result is shown only while the fragment is still
            // attached, for its context and rootView.
            Context c = fragment.getContext();
            if (c == null) {
                return;
            }

            // show snackbar message
            String snMessage = expStatus
                    ? c.getResources().getString(StringIds.export_success)
                    : c.getResources().getString(StringIds.export_failed);

            Snackbar s = Snackbar.make(fragment.rootView, snMessage, Snackbar.LENGTH_LONG);
            s.show();
        }
    }
