/*
 * Parses decimal ints leniently, returning the caller's default instead of throwing.
 */
package ru.bellevio.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Parses a decimal int, surrounding spaces allowed; null or unparsable text gives the default.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // A value outside the int range, such as "3000000000", also throws here and gives the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
