/*
 * Three separate string steps for building channel lookup keys: normalizeName evens out separators
 * and spacing, stripTimeShift cuts a trailing time offset, and stripSuffixes cuts trailing quality
 * markers. Each one passes null through as null. Both patterns end in $, so only parts at the very
 * end of the text are ever removed.
 */
package ru.bellevio.lib.channel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns channel names into lookup keys, so that one channel named in several ways ("Foo HD",
 * "foo-hd", "Foo +2") finds the same alias or icon.
 */
public final class ChannelNames {

    /** Quality and format markers that a name may end with. */
    private static final Pattern SUFFIX = Pattern.compile(
            "\\s*[(\\[]?\\b(hd|fhd|uhd|sd|hq|4k|8k|orig|original|50fps|1080[pi]?|720p|576[pi]?|\\d+p)\\b[)\\]]?$");

    /** A time-shift part such as "+2", "(+4)", "-1" or "+2h" at the end of a name. */
    private static final Pattern TIME_SHIFT = Pattern.compile("\\s*[(\\[]?\\s*[+-]\\s*\\d{1,2}\\s*h?\\s*[)\\]]?$");

    private static final Pattern SPACES = Pattern.compile("\\s+");

    private ChannelNames() {
    }

    /**
     * Separators ("_", "-", ".") become spaces and runs of spaces one space; the result is trimmed.
     * Example: "first_channel  hd" becomes "first channel hd".
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        // Replacing separators before collapsing spaces turns "a - b" into "a b": the dash becomes
        // a space, and then the three spaces become one.
        String result = name.replace('_', ' ').replace('-', ' ').replace('.', ' ');
        return SPACES.matcher(result).replaceAll(" ").trim();
    }

    /**
     * Returns the name without its time-shift part, or null when it has none.
     * Example: "first channel +2" becomes "first channel".
     */
    public static String stripTimeShift(String name) {
        if (name == null) {
            return null;
        }
        Matcher matcher = TIME_SHIFT.matcher(name);
        // A match at index 0 means the whole name is a shift, such as "+2", which leaves no name.
        // That case returns null, just like no match.
        if (!matcher.find() || matcher.start() == 0) {
            return null;
        }
        return name.substring(0, matcher.start()).trim();
    }

    /**
     * Drops quality markers from the end of a lowercase key, as often as they repeat. A key that
     * is nothing but a marker is kept as it is. Example: "first channel hd 50fps" becomes
     * "first channel".
     */
    public static String stripSuffixes(String key) {
        if (key == null) {
            return null;
        }
        String result = key.trim();
        Matcher matcher = SUFFIX.matcher(result);
        // SUFFIX is case-sensitive, so only lowercase markers match, and the \b on both sides
        // keeps "news hdtv" whole. Each pass builds a new matcher on the shortened text, so "news
        // (hd)" becomes "news", and the start > 0 test stops before a key that is only a marker.
        while (matcher.find() && matcher.start() > 0) {
            result = result.substring(0, matcher.start()).trim();
            matcher = SUFFIX.matcher(result);
        }
        return result;
    }
}
