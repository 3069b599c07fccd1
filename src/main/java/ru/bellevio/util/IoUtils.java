/*
 * Network and file helpers built around openConnection, which applies shared timeouts, an optional
 * User-Agent and Basic credentials taken from the URL. followRedirects walks HTTP redirects by
 * hand and carries If-Modified-Since to each hop; it feeds downloadLastModified and
 * openBufferedStream, while downloadIfModifiedSince does not call it. copy and closeQuietly serve
 * the download and read methods, and the two delete methods recurse into each other.
 */
package ru.bellevio.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.net.ssl.SSLSocketFactory;

import ru.bellevio.source.EofGuardInputStream;

public final class IoUtils {

    /**
     * Values are in milliseconds, as URLConnection expects: 20 s to connect and 40 s between
     * reads.
     */
    private static int connectTimeout = 20000;
    private static int readTimeout = 40000;
    private static String userAgent;
    private static SSLSocketFactory sslSocketFactory;

    private static String getQueryParam(String query, String paramName) throws UnsupportedEncodingException {
        if (query == null) {
            return null;
        }

        String param = URLEncoder.encode(paramName, org.mozilla.universalchardet.Constants.CHARSET_UTF_8);

        int pos = 0;
        int queryLen = query.length(), paramLen = param.length();
        for ( ; ; ) {
            int stop = query.indexOf('&', pos);
            if (stop == -1) {
                stop = queryLen;
            }
            int split = query.indexOf('=', pos);
            // An '=' beyond this pair's '&' belongs to a later pair, so this key has no value.
            if (split > stop || split == -1) {
                split = stop;
            }

            if ((split - pos) == paramLen && query.regionMatches(pos, param, 0, paramLen)) {
                if (split == stop) {
                    return "";
                }

                String value = query.substring(split + 1, stop);
                return URLDecoder.decode(value, org.mozilla.universalchardet.Constants.CHARSET_UTF_8);
            }

            pos = stop + 1;
            if (stop == queryLen) {
                return null;
            }
        }
    }

    public static URLConnection openConnection(URL url) throws IOException {
        URLConnection result = url.openConnection();
        result.setConnectTimeout(connectTimeout);
        result.setReadTimeout(readTimeout);

        if (!StringUtils.isEmpty(userAgent))
            result.setRequestProperty("User-Agent", userAgent);

        String userInfo = url.getUserInfo();
        // The URL's user-info part is sent Basic-encoded on every connection; getBytes uses the
        // platform default charset.
        if (userInfo != null)
            result.setRequestProperty("Authorization", "Basic " + Base64Encoder.encode(userInfo.getBytes()));

        return result;
    }

    /**
     * Manually follow and update redirects.
     */
    private static URLConnection followRedirects(URLConnection connection) throws IOException {
        // Kept so that each redirect hop repeats the caller's conditional request.
        long ifModifiedSince = connection.getIfModifiedSince();
        int redirects = 0;

        for ( ; ; ) {
            // Automatic following is turned off so that each hop can be checked for its protocol
            // and the hop count.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
            }

            final InputStream is = connection.getInputStream();
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                int responseCode = http.getResponseCode();
                // Codes 300 to 307 count as redirects, except 306 and 304; a 304 is returned to
                // the caller as a normal response.
                if (responseCode >= 300 && responseCode <= 307 &&
                        responseCode != 306 && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {

                    URL location = http.getURL();
                    String originalUrl = http.getHeaderField("Location");
                    http.disconnect();
                    closeQuietly(is);

                    URL target = null;
                    if (originalUrl != null) {
                        target = new URL(location, originalUrl);
                        // A bitly warning page carries the real destination in its url parameter,
                        // which then becomes the target.
                        if ("bitly.com".equals(target.getHost()) && "/a/warning".equals(target.getPath())) {
                            String url = getQueryParam(target.getQuery(), "url");
                            if (url != null)
                                target = new URL(location, url);
                        }
                    }
                    // A missing Location, a target that is not http or https, or a sixth redirect
                    // throws. redirects is checked before it is incremented, so five hops succeed.
                    if (target == null || !target.getProtocol().equals("http") && !target.getProtocol().equals("https") ||
                            redirects >= 5) {
                        throw new IOException("Illegal URL redirect");
                    }
                    connection = openConnection(target);
                    connection.setIfModifiedSince(ifModifiedSince);
                    redirects++;
                    continue;
                }
            }
            return connection;
        }
    }

    /**
     * Streams the data in 4096-byte chunks until end of input; neither stream is closed or
     * flushed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        for ( ; ; ) {
            final int len = in.read(buf);
            if (len == -1) {
                return;
            }

            out.write(buf, 0, len);
        }
    }

    public static boolean downloadIfNewer(File file, URL url) throws IOException {
        // A missing file reports lastModified 0, which skips the condition and downloads
        // unconditionally.
        return downloadIfModifiedSince(file, url, file.lastModified());
    }

    public static boolean downloadIfModifiedSince(File file, URL url, long ifModifiedSince) throws IOException {
        // The cast requires an HTTP or HTTPS URL.
        HttpURLConnection connection = (HttpURLConnection) openConnection(url);
        if (ifModifiedSince > 0) {
            connection.setIfModifiedSince(ifModifiedSince);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                connection.disconnect();
                return false;
            }
        }
        OutputStream os = null;
        InputStream inputStream = null;
        try {
            // The body is requested before the file is opened, so an error status leaves it as it was.
            inputStream = connection.getInputStream();
            os = new FileOutputStream(file);
            copy(inputStream, os);
        } finally {
            closeQuietly(os);
            closeQuietly(inputStream);
        }

        // Stamps the file with the server's Last-Modified, so the next downloadIfNewer asks about
        // that date.
        file.setLastModified(connection.getLastModified());

        return true;
    }

    /**
     * Reads the whole file into memory.
     */
    public static byte[] readBytes(File file) throws IOException {
        byte[] fileData;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            copy(is, buffer);
            fileData = buffer.toByteArray();
        } finally {
            closeQuietly(is);
        }
        return fileData;
    }

    public static long downloadLastModified(File file, URL url, long ifModifiedSince) throws IOException {
        // Follows redirects. On 304 it returns ifModifiedSince unchanged. Otherwise it writes the
        // body to file and returns the server's Last-Modified, which is 0 if the header is absent.
        HttpURLConnection connection = (HttpURLConnection) openConnection(url);
        // Set before followRedirects, so the first request is conditional too.
        connection.setIfModifiedSince(ifModifiedSince);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) followRedirects(connection);
        InputStream inputStream = httpUrlConnection.getInputStream();
        OutputStream os = null;
        try {
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return ifModifiedSince;
            }

            // The file is opened only after the 304 check, so an unchanged resource leaves it
            // untouched.
            os = new FileOutputStream(file);
            copy(inputStream, os);

            return httpUrlConnection.getLastModified();
        } finally {
            // Runs on the 304 return as well, releasing the connection and both streams.
            httpUrlConnection.disconnect();
            closeQuietly(inputStream);
            closeQuietly(os);
        }
    }

    /**
     * Opens a buffered stream to the given URL, following redirects.
     */
    public static BufferedInputStream openBufferedStream(URL url) throws IOException {
        // The buffered result supports mark and reset, which the StreamSignatures checks depend
        // on.
        URLConnection connection = followRedirects(openConnection(url));
        return new BufferedInputStream(new EofGuardInputStream(connection.getInputStream()));
    }

    /**
     * Null is ignored and close failures are swallowed, so cleanup in finally blocks cannot
     * replace the original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                //Ignore
            }
        }
    }

    /**
     * Deletes given file and all its children.
     */
    public static boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; the first
        // failure stops the walk, which may leave some entries already removed.
        if (file.isDirectory() && !deleteChildren(file)) {
            return false;
        }

        return file.delete();
    }

    public static boolean deleteChildren(File folder) {
        if (folder == null) {
            return false;
        }

        String[] files = folder.list();
        // list gives null when folder is not a directory or an I/O error occurs.
        if (files == null) {
            return false;
        }

        int length = files.length;
        for (int i = 0; i < length; i++) {
            if (!deleteRecursively(new File(folder, files[i]))) {
                return false;
            }
        }

        return true;
    }
}
