/*
 * Small helpers for strings and String arrays; several treat a null string as absent rather than
 * failing.
 */
package ru.bellevio.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

public final class StringUtils {

    public static final String[] emptyArray = new String[0];
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Locale-insensitive toLowerCase.
     */
    public static String toLower(String s) {
        return s == null ? s : s.toLowerCase(Locale.ENGLISH);
    }

    public static boolean startsWithIgnoreCase(String source, String prefix) {
        if (source == null)
            return false;

        // prefix must not be null.
        if (prefix.length() > source.length())
            return false;

        return source.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static String[] distinct(String[] array) {
        // Keeps first occurrences in their order: {a, b, a} gives {a, b}.
        LinkedHashSet<String> e = new LinkedHashSet<String>(Arrays.asList(array));
        return e.toArray(new String[e.size()]);
    }

    public static String[] concat(String[] a, String[] b) {
        // When either side is empty, the other array itself is returned rather than a copy, so the
        // caller shares it.
        if (b.length == 0) {
            return a;
        }

        if (a.length == 0) {
            return b;
        }

        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
