/*
 * Makes a cache key from a URL: the URL's UTF-8 bytes are hashed with MD5, and the 16-byte digest
 * is hex-encoded in lower case.
 */
package ru.bellevio.lib.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** The MD5 of the URL in lower-case hex: 32 characters that a disk cache takes as a key. */
    public static String toKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return HexCodec.toHex(digest, true);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only converts the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
