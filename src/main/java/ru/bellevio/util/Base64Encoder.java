/*
 * Wraps java.util.Base64's basic encoder: every 3 bytes give 4 characters, so 5 bytes give 8,
 * ending in one '='.
 */
package ru.bellevio.util;

public final class Base64Encoder {

    private Base64Encoder() {
    }

    /** Standard Base64 with padding and no line breaks, as HTTP Basic auth wants it. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
