/*
 * Cleans up a typed URL: URL splits it into parts, and the multi-argument URI constructor rebuilds
 * it, quoting characters that are illegal in each part.
 */
package ru.bellevio.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Parses a URL as a user types it: characters not allowed in a URL, such as spaces or
     * Cyrillic letters in the path, are percent-encoded. An unknown protocol throws
     * MalformedURLException, a malformed host or port URISyntaxException.
     */
    public static URL toUrl(String value) throws MalformedURLException, URISyntaxException {
        URL url = new URL(value);
        // getPort gives -1 when the text has no port, and the URI constructor takes -1 as no port,
        // so none is added.
        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                url.getPath(), url.getQuery(), url.getRef());
        return new URL(uri.toASCIIString());
    }
}
