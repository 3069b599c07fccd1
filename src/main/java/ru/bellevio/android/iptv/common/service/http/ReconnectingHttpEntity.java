/*
 * Wraps an upstream HTTP response body so it can be relayed to a client. For bodies of unknown
 * length, it re-sends the original request to the same host when the body ends. writeTo copies the
 * current content and closes it and its connection. If reconnecting is allowed, it then opens a
 * fresh socket, executes the stored request and, on a 200 answer with an entity, swaps in the new
 * content and length. content and connection are shared by writeTo, closeStreams, getContent and
 * isStreaming, and once content is null the entity is spent.
 */
package ru.bellevio.android.iptv.common.service.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.http.HttpConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

import ru.bellevio.android.iptv.common.util.Logger;

/**
 * Owns the given connection and content and closes them through closeStreams.
 */
public class ReconnectingHttpEntity extends AbstractHttpEntity {
    private final static String TAG = "l";

    private final HttpRequest request;
    private final HttpContext context;
    private final HttpHost host;
    private final boolean canReconnect;

    private HttpConnection connection;
    private InputStream content;
    private long contentLength;

    public ReconnectingHttpEntity(final HttpHost host, 
                           final HttpRequest request, 
                           final HttpContext context,
                           final HttpConnection connection,
                           final InputStream content, 
                           final long contentLength,
                           final boolean canReconnect) {
        this.host = host;
        this.request = request;
        this.context = context;
        this.connection = connection;
        this.content = content;
        this.contentLength = contentLength;
        this.canReconnect = canReconnect;
    }
    
    /**
     * Copy bytes from an <code>InputStream</code> to an 
     * <code>OutputStream</code>.
     * <p>
     * A maximum wanted length could be specified; a negative value copies until end of stream.
     * 
     * @param output  the <code>OutputStream</code> to write to
     * @param input  the <code>InputStream</code> to read from
     * @param maxLength  the maximum desired size of content to write to the output stream
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    private static long copy(OutputStream output, InputStream input, long maxLength) throws IOException {
        // With maxLength 5000 the reads are 2048, 2048, then min(2048, 904) = 904. An earlier end
        // of stream returns a smaller count. The int cast is bounded by the buffer size.
        byte[] buffer = new byte[2048];
        long count = 0;

        if (maxLength < 0) {
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
                count += n;
            }
        } else {
            int n;
            while (count < maxLength && (n = input.read(buffer, 0, (int) Math.min(buffer.length, maxLength - count))) != -1) {
                output.write(buffer, 0, n);
                count += n;
            }
        }
        return count;
    }

    /**
     * Close errors are swallowed, and each field is nulled, so a second call does nothing. The
     * content is closed before its connection.
     */
    private void closeStreams() {
        if (content != null) {
            try {
                content.close();
            } catch (IOException ignored) {
            }
            content = null;
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (final IOException ignored) {
            }
            connection = null;
        }
    }

    @Override
    public void consumeContent() {
        // Releases the upstream without reading the rest of the body.
        closeStreams();
    }

    public InputStream getContent() {
        if (content == null) {
            // content becomes null after writeTo or consumeContent.
            throw new IllegalStateException("Stream already consumed");
        }
        return content;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isRepeatable() {
        // it is not repeatable - I can't write the content twice
        return false;
    }

    public boolean isStreaming() {
        // Stays true until the upstream has been released.
        return content != null;
    }

    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        // Reset to 5 after any copy that moved bytes, and lowered after an empty one. Five empty
        // copies in a row (4, 3, 2, 1, 0) stop reconnecting, and the loop then ends.
        int attempts = 5;
        try {
            while (content != null) {
                Logger.debug(TAG, "Writing started");
                long copied = copy(outstream, content, contentLength);

                if (copied > 0) {
                    attempts = 5;
                } else {
                    attempts--;
                }
                Logger.debug(TAG, "Writing finished with total = " + copied + " attempts = " + attempts);

                closeStreams();
                // A known length (zero or more) means the body ended on its own, so that copy is
                // the last one. With canReconnect false, writeTo makes a single pass.
                if (contentLength < 0 && attempts > 0 && canReconnect) {
                    try {
                        Logger.debug(TAG, "Reconnecting...");

                        final DefaultHttpClientConnection conn = 
                                new DefaultHttpClientConnection();
                        // A plain TCP socket to the same host and port as the original request.
                        Socket socket = new Socket(host.getHostName(), host.getPort());
                        HttpParams params = new BasicHttpParams();
                        conn.bind(socket, params);

                        // Stored before the request runs, so closeStreams closes this socket even
                        // if execute throws.
                        connection = conn;

                        final HttpRequestExecutor httpexecutor = new HttpRequestExecutor();
                        Logger.debug(TAG, "Executing request: " + ProxyUtils.describeRequest(request));

                        // The same request and context objects are sent again for each reconnect.
                        final HttpResponse response = httpexecutor.execute(request, conn, context);

                        Logger.debug(TAG, "Got response: " + ProxyUtils.describeResponse(response));

                        HttpEntity targetEntity = response.getEntity();
                        // With no entity, an answer other than 200, or after a failed reconnect,
                        // content stays null and the loop exits.
                        if (targetEntity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            content = targetEntity.getContent();
                            contentLength = targetEntity.getContentLength();
                        }
                        Logger.debug(TAG, "Successfully reconnected");
                    } catch (final Exception e) {
                        Logger.debug(TAG, "Can't reconnect", e);
                    }
                }
            }
        } finally {
            // Releases the upstream even when writing to the client throws; the exception still
            // propagates.
            closeStreams();
        }
    }
}
