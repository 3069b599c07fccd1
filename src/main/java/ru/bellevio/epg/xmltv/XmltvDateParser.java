package ru.bellevio.epg.xmltv;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The formats and the one-entry cache are shared state, so use one instance per thread.
 */
public final class XmltvDateParser {

    private final SimpleDateFormat fullFormat;
    private final SimpleDateFormat shortFormat;
	private String lastText;
	private long lastTime;

    public XmltvDateParser() {
        fullFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
        shortFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    }

    /**
     * Repeated text returns the cached value without reparsing. XMLTV allows digits that are only
     * an initial part of yyyyMMddHHmmss; the missing fields take their lowest value. Text longer
     * than 14 characters is then read with the trailing zone offset; shorter text uses the default
     * time zone. Null text throws NullPointerException.
     */
    public final long parseTime(String text) throws ParseException {
        if (!text.equals(lastText)) {
            String given = text;
            int digits = text.indexOf(' ') < 0 ? text.length() : text.indexOf(' ');
            if (digits < 14)
                text = text.substring(0, digits) + "00000101000000".substring(digits) + text.substring(digits);
            SimpleDateFormat format = text.length() > 14 ? fullFormat : shortFormat;
            lastTime = format.parse(text).getTime();
            lastText = given;
        }

        return lastTime;
    }
}
