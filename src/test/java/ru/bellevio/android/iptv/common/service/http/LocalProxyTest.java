/*
 * Tests the local HTTP proxy end to end under Robolectric. Most tests start HttpServerService,
 * either from the channels screen or from a hand-built intent, take the proxied URI it announces
 * through ServerEvents, and then use that URI over real loopback sockets. The upstream side is
 * real traffic: a multicast sender thread, a JDK HttpServer, or a raw ServerSocket. Between them
 * they check the UDP relay, the HTTP relay with its Location rewriting, error passthrough, the
 * receiver shutdown of MulticastStreamEntity and the content redirects. The listener, the screen
 * and the service are per-test state, and tearDown undoes them.
 */
package ru.bellevio.android.iptv.common.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.IptvChannelsActivity;
import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.util.AspectRatio;
import ru.bellevio.android.iptv.common.util.CodecMode;
import ru.bellevio.android.iptv.common.util.PlaybackParams;
import ru.bellevio.android.iptv.common.util.VideoOptions;
import ru.bellevio.android.player.libvlc.VlcVideoActivity;

/** The local proxy: HttpServerService as the channels screen starts it, and its paths. */
@RunWith(RobolectricTestRunner.class)
public class LocalProxyTest {

    private Application app;
    private ServiceController<HttpServerService> service;
    private ActivityController<IptvChannelsActivity> screen;
    private Intent started;
    /**
     * Keeps only the last start intent; proxy() reads that intent's data as the announced URI, so
     * the listener has to be added before the service starts.
     */
    private final ServerEvents.Listener listener = new ServerEvents.Listener() {
        @Override
        public void onServerStarted(Intent intent) {
            started = intent;
        }

        @Override
        public void onServerStopped() {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (Application) TestSupport.startApp();
    }

    @After
    public void tearDown() {
        // ServerEvents is used through static calls, so the listener is removed here or it would
        // still be registered after this test instance is gone.
        ServerEvents.removeListener(listener);
        // Either controller is null when a test never built it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the service for a start intent, as the system does for startService. */
    private void runService(Intent intent) {
        // startCommand(0, 1) runs onStartCommand on this thread with no flags and start id 1.
        // Anything the service announces while starting has therefore already happened when this
        // returns.
        service = Robolectric.buildService(HttpServerService.class, intent).create().startCommand(0, 1);
    }

    /** The proxied URI that the service announces for a stream. */
    private Uri proxy(String stream) {
        ServerEvents.addListener(listener);
        runService(new Intent(app, HttpServerService.class).setData(Uri.parse(stream)));
        // started is set only if the service announces itself during startCommand; otherwise this
        // line throws a NullPointerException.
        return started.getData();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The 10 s read timeout makes a stalled relay fail the test instead of hanging it.
        // Redirects are not followed, so a 301 or 302 and its Location header reach the
        // assertions.
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /**
     * Reads until length bytes have arrived or the stream ends, because one read on a live stream
     * returns only what is buffered. For example, ten 1316-byte datagrams make 13160 bytes that
     * may arrive over many reads. An early end gives a shorter string, which the equality checks
     * then reject.
     */
    private static String read(HttpURLConnection connection, int length) throws Exception {
        byte[] buffer = new byte[length];
        try (InputStream in = connection.getInputStream()) {
            int n = 0;
            for (int r; n < length && (r = in.read(buffer, n, length - n)) > 0; ) {
                n += r;
            }
            return new String(buffer, 0, n, StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends the datagram to 239.255.42.1:5004 every 5 ms until interrupted (the tests' network
     * namespace holds loopback alone, and TTL 0 keeps them on this machine anyway).
     */
    private static Thread send(byte[] data) {
        Thread sender = new Thread(() -> {
            try (MulticastSocket socket = new MulticastSocket()) {
                socket.setTimeToLive(0);
                InetAddress group = InetAddress.getByName("239.255.42.1");
                // An interrupt either ends this check or breaks the sleep with an
                // InterruptedException that the catch swallows, so the thread stops in both cases
                // and the try closes the socket.
                while (!Thread.interrupted()) {
                    socket.send(new DatagramPacket(data, data.length, group, 5004));
                    Thread.sleep(5);
                }
            } catch (Exception ignored) {
            }
        });
        sender.start();
        return sender;
    }

    /** The thread that receives the entity's datagrams; null before writeTo starts it and once it ends. */
    private static Thread receiver(MulticastStreamEntity entity) {
        // Scans every live thread for a ReceiverThread whose entity field is this entity, so it
        // finds nothing if the receiver is some other kind of thread.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof ReceiverThread && ((ReceiverThread) t).entity == entity).findFirst().orElse(null);
    }

    @Test
    public void udpChannelPlaysThroughTheLocalProxy() throws Exception {
        screen = Robolectric.buildActivity(IptvChannelsActivity.class).setup();
        // Drops the services started while the screen was set up, so getNextStartedService below
        // returns the one that playChannel started.
        shadowOf(app).clearStartedServices();
        PlaybackParams params = new PlaybackParams(-1, null, false, "Multicast", 3, 0, null, null, false,
                new VideoOptions(CodecMode.getDefault(), AspectRatio.BEST_FIT, -1, -1));
        // A udp URL does not go to the player as it is: playChannel starts the proxy service and
        // the player, and the player's intent carries the proxy URI.
        screen.get().playChannel("udp://@239.255.42.1:5004", params, 0);

        runService(shadowOf(app).getNextStartedService());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VlcVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Multicast", PlaybackParams.fromIntent(play).getTitle());
        Uri uri = play.getData();
        assertEquals("http", uri.getScheme());
        assertEquals("127.0.0.1", uri.getHost());
        // The group and port follow /udp/ in the path, and the host is the loopback address.
        assertEquals("/udp/239.255.42.1:5004", uri.getPath());

        // The group's datagrams are the body:
        // here seven TS packets a datagram, as a multicast channel sends them.
        byte[] data = new byte[7 * 188];
        // Every byte is the same, so the body check tests the amount: 7 × 188 = 1316 bytes per
        // datagram, ten datagrams 13160 bytes. It does not test where datagram boundaries fall.
        Arrays.fill(data, (byte) 'G');
        Thread sender = send(data);
        try {
            HttpURLConnection connection = open(uri.toString());
            assertEquals(200, connection.getResponseCode());
            assertEquals(new String(data, StandardCharsets.UTF_8).repeat(10), read(connection, 10 * data.length));
        } finally {
            // Runs in finally so the sender stops even when an assertion fails.
            sender.interrupt();
        }
    }

    @Test
    public void httpRelayReconnectsAStreamOfUnknownLengthAndKeepsRedirectsOnTheProxy() throws Exception {
        AtomicInteger parts = new AtomicInteger();
        // Port 0 lets the system pick a free port, and the server binds to loopback only.
        HttpServer upstream = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        upstream.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/live/stream");
            // A length of -1 means no body, so the 302 carries only its relative Location.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        upstream.createContext("/live/stream", exchange -> {
            // Chunked, so of unknown length: two parts, then empty answers.
            int part = parts.incrementAndGet();
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // From the third request on, the body is empty.
                if (part <= 2) {
                    out.write(("part" + part).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        upstream.start();
        try {
            String host = "127.0.0.1:" + upstream.getAddress().getPort();
            Uri uri = proxy("http://" + host + "/moved");
            // The proxied path keeps the upstream host:port and path after /http/.
            assertEquals("/http/" + host + "/moved", uri.getPath());

            HttpURLConnection connection = open(uri.toString());
            assertEquals(302, connection.getResponseCode());
            String location = connection.getHeaderField("Location");
            // The relative Location is turned into an absolute URL on the proxy's own port, so the
            // client's next request goes back through the proxy.
            assertEquals("http://127.0.0.1:" + uri.getPort() + "/http/" + host + "/live/stream", location);

            // Requests 1 and 2 answer part1 and part2, and requests 3 to 7 are the empty ones, so
            // upstream sees 7 requests and the client gets 10 bytes.
            assertEquals("part1part2", read(open(location), 100));
            // Five empty answers in a row end the relay.
            assertEquals(7, parts.get());

            // An error page is relayed, then the proxy closes its upstream connection.
            try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // The request runs on its own thread because this thread must accept and answer
                // the proxy's upstream connection. open() only builds the connection here, and
                // getResponseCode sends it.
                FutureTask<Integer> status = new FutureTask<>(open("http://127.0.0.1:" + uri.getPort()
                        + "/http/127.0.0.1:" + raw.getLocalPort() + "/gone")::getResponseCode);
                new Thread(status).start();
                // accept blocks until the proxy connects upstream for the /gone request.
                try (Socket socket = raw.accept()) {
                    // Bounds the drain below: if the proxy never closes, a SocketTimeoutException
                    // fails the test.
                    socket.setSoTimeout(10000);
                    // A 404 with a four-byte body. The drain after it ends only when the proxy
                    // closes its side, which is what shows that the upstream connection is closed
                    // after the error page.
                    socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 4\r\n\r\ngone".getBytes(StandardCharsets.UTF_8));
                    while (socket.getInputStream().read() != -1) ;
                }
                // get() waits for the client's status and shows that the 404 passes through
                // unchanged.
                assertEquals(404, (int) status.get());
            }
        } finally {
            upstream.stop(0);
        }
    }

    @Test
    public void aMulticastStreamWhoseClientIsGoneStopsItsReceiver() throws Exception {
        // The entity is built directly, without the service, from a multicast lock and the group's
        // host and port.
        MulticastStreamEntity entity = new MulticastStreamEntity(((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .createMulticastLock("test"), new HttpHost("239.255.42.1", 5004));
        // Small datagrams every 5 ms keep the entity's packet queue filling.
        Thread sender = send(new byte[188]);
        try {
            // The client reads nothing until the queue is full and the receiver waits on it, then it is gone.
            assertThrows(IOException.class, () -> entity.writeTo(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    // Polls every 10 ms until the packets queue has no room left and the receiver
                    // thread is parked in WAITING. Only then does the fake client fail, so the
                    // receiver is stuck on a full queue at the moment its client goes.
                    while (entity.packets.remainingCapacity() > 0 || receiver(entity).getState() != Thread.State.WAITING) {
                        LockSupport.parkNanos(10_000_000);
                    }
                    // assertThrows passes only if writeTo lets this IOException out.
                    throw new IOException("Broken pipe");
                }
            }));
            // After close, the receiver must end even though it was waiting on the full queue;
            // await polls until no matching thread is left.
            entity.close();
            TestSupport.await(() -> receiver(entity) == null);
        } finally {
            sender.interrupt();
        }
    }

    @Test
    public void contentRedirectsToTheChannelsUrlAndOtherPathsAreNotFound() throws Exception {
        // One channel row with the columns the insert needs. Its id is read from the first row of
        // the query, so the table must hold no other channel.
        ContentValues channel = new ContentValues();
        channel.put("url", "http://streams.example/live/index.m3u8");
        channel.put("name", "One");
        channel.put("number", 1);
        channel.put("playlist_id", 1);
        channel.put("tvg_shift", 0);
        app.getContentResolver().bulkInsert(ChannelsContract.getUri(), new ContentValues[]{channel});
        long id;
        try (Cursor c = app.getContentResolver().query(ChannelsContract.getUri(), new String[]{"_id"}, null, null, null)) {
            c.moveToFirst();
            id = c.getLong(0);
        }
        // Starts the service with a udp stream only to get the proxy's port.
        String base = "http://127.0.0.1:" + proxy("udp://@239.255.42.1:5004").getPort();

        HttpURLConnection connection = open(base + "/content/" + id + "/segment1.ts");
        assertEquals(301, connection.getResponseCode());
        // The last segment of the channel's URL, the playlist file, is replaced by the requested
        // file name, and the answer is a permanent 301.
        assertEquals("http://streams.example/live/segment1.ts", connection.getHeaderField("Location"));

        // A row id that does not exist, a non-numeric id and an unknown path prefix must each
        // answer 404; the path is the assertion message, so a failure names it.
        for (String path : new String[]{"/content/" + (id + 1), "/content/x", "/other"}) {
            assertEquals(path, 404, open(base + path).getResponseCode());
        }
    }
}
