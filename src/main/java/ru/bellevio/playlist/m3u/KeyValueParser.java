/*
 * Splits an #EXTVLCOPT option into a trimmed key and value.
 */
package ru.bellevio.playlist.m3u;

public final class KeyValueParser {

    private final StringBuilder buffer = new StringBuilder();
    private String key = null, value = null;

    private void flushBuffer() {
        if (buffer.length() > 0) {
            key = buffer.toString().trim();
            buffer.setLength(0);
        }
    }

    public final String getKey() {
        return key;
    }

    public final void parse(String s) {
        key = null;
        value = null;
        buffer.setLength(0);

        // Each '=' turns the buffered text into the key, so a=b=c gives key b and value c. Text
        // with no '=' becomes the key and leaves value null, as k= does.
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '=') {
                flushBuffer();
            } else {
                buffer.append(ch);
            }
        }

        if (key == null) {
            // no '=' found: the whole text is the key
            flushBuffer();
        } else if (buffer.length() > 0) {
            value = buffer.toString().trim();
            buffer.setLength(0);
        }
    }

    public final String getValue() {
        return value;
    }
}
