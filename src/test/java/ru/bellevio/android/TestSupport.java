/*
 * Gives each Robolectric test a fresh app and the helpers it drives it with. startApp clears the
 * listed static fields by reflection, points the icon and update hosts at loopback, reports a
 * Wi-Fi connection and attaches every manifest provider, so it must run before any screen is
 * built. await, click and dialog run the main looper on the test thread so that posted work
 * completes before assertions. clickPopupItem searches the newest window for its AdapterView.
 * Server is a loopback HTTP server whose files map tests fill and change while it runs, and it
 * counts every request in hits.
 */
package ru.bellevio.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh app with its providers, a local HTTP server, waiting. */
public final class TestSupport {

    /** The app's process-wide singletons; a test starts with none, as a new process does. */
    private static final String[][] SINGLETONS = {
            {"ru.bellevio.android.iptv.common.util.AppSettings", "_instance"},
            {"ru.bellevio.android.iptv.common.provider.PlaylistManager", "instance"},
            {"ru.bellevio.android.iptv.common.loader.DataLoader", "instance"},
            {"ru.bellevio.android.iptv.common.icons.IconProvider", "instance"},
            {"ru.bellevio.android.tvg.EpgCache", "instance"},
            {"ru.bellevio.android.iptv.common.updates.UpdatePrefs", "instance"},
            {"ru.bellevio.android.iptv.common.icons.ImageLoader", "instance"},
            {"ru.bellevio.android.iptv.common.icons.ImageLoader", "picasso"},
            {"ru.bellevio.android.player.libvlc.LibVlcHolder", "libVlc"},
    };

    /**
     * Never instantiated; callers use only the static methods and the nested Server.
     */
    private TestSupport() {
    }

    /**
     * Starts each provider the manifest declares, as a device does before the app runs: their
     * contracts build URIs from the authority the provider is attached with.
     */
    public static Context startApp() throws Exception {
        // Each pair is a class name and one of its static fields; nulling it means no value set in
        // an earlier test in the same JVM survives into this one. An unknown class or field throws
        // here, so setup fails instead of running on stale state.
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The preferences below go into this application before any screen reads them; commit
        // writes synchronously, so they are in place when startApp returns.
        Context context = RuntimeEnvironment.getApplication();
        // The icon and update servers are placeholder hosts: they point at this machine, where
        // nothing answers unless a test serves them there.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("icon_server", "127.0.0.1:0").putString("update_server", "127.0.0.1:0").commit();
        // The device is on Wi-Fi, as at home: any address but 0 counts as connected.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The loopback address is nonzero, which satisfies the connected rule stated above.
        Shadows.shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        // WifiManager now reports this info; offWifiAsksToGoOn replaces it with a fresh,
        // address-less info to appear off Wi-Fi.
        Shadows.shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // GET_PROVIDERS fills providers from the manifest's declarations for this package.
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // Acquiring a client makes Robolectric create and attach the provider under its
            // authority; the client is released at once because only the attach matters.
            context.getContentResolver().acquireContentProviderClient(info.authority).release();
        }
        return context;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that is already true returns
        // without idling. Otherwise there are up to 1000 rounds of idling the main looper and
        // sleeping 10 ms: about 10 s, plus the looper work itself. The sleep gives loader and
        // server threads time to finish between rounds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The last round may have made the condition true, so it is checked once more before
        // failing.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Clicks the view and runs what the click posts to the main looper (a dialog button's action). */
    public static void click(View view) {
        // performClick runs the listener at once; idling afterwards runs whatever that listener
        // posted.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown last, once the main looper has run the transaction that shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog() {
        // Idling first lets a pending show run, so getLatestDialog sees the dialog. It returns
        // null if none was ever shown, and a wrong T fails with ClassCastException at the caller's
        // assignment.
        ShadowLooper.idleMainLooper();
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Picks the item titled text in the popup menu that the activity shows last. */
    public static void clickPopupItem(Activity activity, String text) {
        // The windows Robolectric's window manager holds for this activity, in the order they were
        // added; the last one is taken as the popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View view = windows.get(windows.size() - 1);
        // Descends through the first child at each level, so every view on the way down must be a
        // ViewGroup until an AdapterView is reached.
        while (!(view instanceof AdapterView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        AdapterView<?> menu = (AdapterView<?>) view;
        for (int i = 0; i < menu.getCount(); i++) {
            // Items are MenuItems whose titles are compared as strings, so the first item with
            // exactly that title is picked.
            if (text.equals(String.valueOf(((MenuItem) menu.getItemAtPosition(i)).getTitle()))) {
                // The item click listener gets a null view, and only the position and id matter.
                menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** An HTTP server on 127.0.0.1 serving files by path; other paths give 404. */
    public static final class Server implements AutoCloseable {
        /**
         * Maps a request path such as "/tv.m3u" to its body. The map is concurrent because the
         * server thread reads it while the test thread writes.
         */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /**
         * Counts every request, including those answered with 404.
         */
        public final AtomicInteger hits = new AtomicInteger();
        private final HttpServer server;

        public Server() throws IOException {
            // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means
            // the default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // One context at "/" catches every path. The lookup uses only the path, so a query
            // string never changes which file is served.
            server.createContext("/", exchange -> {
                hits.incrementAndGet();
                byte[] body = files.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    // Sending the exact length lets the client read the body by its
                    // Content-Length.
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                // Both branches end the exchange here, so no connection is left open.
                exchange.close();
            });
            // With no executor set, requests are handled on the server's own thread, not on the
            // test thread.
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            // A delay of 0 stops at once without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
