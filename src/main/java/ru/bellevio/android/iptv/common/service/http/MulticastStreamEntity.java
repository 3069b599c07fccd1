/*
 * writeTo runs on the thread that sends the response. It takes the lock, opens and joins the
 * socket, starts a ReceiverThread, and then drains the shared queue into the output. The receiver
 * fills packets from socket, which is why both fields are package-visible. close interrupts the
 * receiver and shuts the socket, which ends a blocked receive. If close runs before writeTo, it
 * only interrupts the unstarted placeholder thread, because socket is null and lockAcquired is
 * false.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.net.wifi.WifiManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.HttpHost;
import org.apache.http.entity.AbstractHttpEntity;

import ru.bellevio.android.iptv.common.util.Logger;

/**
 * Streams a multicast group to the HTTP output. writeTo joins the group and relays datagrams until
 * its thread is interrupted or a write throws. close stops the receiver, leaves the group and
 * releases the lock.
 */
public class MulticastStreamEntity extends AbstractHttpEntity implements Closeable {
    static final String TAG = "i";

    private final WifiManager.MulticastLock multicastLock;
    private final HttpHost host;

    /**
     * Makes sure close releases the lock only after writeTo has acquired it, and only once, even
     * when close is called twice.
     */
    private boolean lockAcquired = false;
    MulticastSocket socket = null;
    private InetAddress group = null;

    /**
     * This placeholder is never started; it lets close interrupt without a null check. writeTo
     * replaces it with the running receiver.
     */
    private Thread receiver = new ReceiverThread(this);

    /**
     * Bounded at 500 datagrams. When the output falls behind, the receiver's put blocks, and
     * incoming datagrams back up in the socket instead of in memory.
     */
    final BlockingQueue<byte[]> packets = new ArrayBlockingQueue<byte[]>(500);

    public MulticastStreamEntity(WifiManager.MulticastLock multicastLock, HttpHost host) {
        this.multicastLock = multicastLock;
        this.host = host;
    }

    @Override
    public void close() throws IOException {
        Logger.debug(TAG, "Closing multicast connection to " + host.toHostString());
        // A receiver waiting to put into a full queue is woken; nobody takes from it any more.
        receiver.interrupt();
        try {
            if (socket != null) {
                try {
                    if (group != null) {
                        socket.leaveGroup(group);
                    }
                } finally {
                    socket.close();
                }
            }
        } finally {
            if (lockAcquired) {
                multicastLock.release();
                lockAcquired = false;
            }
        }
    }

    /**
     * The data exists only as a live push through writeTo, so there is no stream to hand out.
     */
    public InputStream getContent() {
        throw new IllegalStateException();
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, because the stream has no set end.
        return -1;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        Logger.debug(TAG, "Opening multicast connection to " + host.toHostString());
        multicastLock.acquire();
        lockAcquired = true;

        try {
            // The socket must exist before the receiver starts, because the receiver reads
            // entity.socket straight away.
            socket = new MulticastSocket(host.getPort());
            group = InetAddress.getByName(host.getHostName());
            socket.joinGroup(group);

            receiver = new ReceiverThread(this);
            receiver.start();

            // The loop has no normal exit. It stops only when take is interrupted, or when a write
            // to the client throws an IOException, which propagates to the caller.
            for (;;) {
                byte[] buffer = packets.take();
                outstream.write(buffer, 0, buffer.length);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the stream quietly, and writeTo returns normally.
            Logger.debug(TAG, "Thread interrupted", e);
        }
    }
}
