package ru.bellevio.android.tvg.cache;

import java.util.Locale;
import java.util.TimeZone;

import ru.bellevio.util.ObjectUtils;

/**
 * Freshness metadata of a source (id, Last-Modified, timezone and language snapshot),
 * mirrored by a row of the {@code sources} table. A stamp remembers whether either the date
 * or the device settings moved so it can be persisted.
 */
public final class SourceStamp {
    private final long id;
    private long lastModified;
    private int timeZone;
    private String lang;
    /**
     * Once set, nothing in this class clears it.
     */
    private boolean changed = false;

    /** A new, never-loaded source (no {@code Last-Modified} recorded yet). */
    public SourceStamp(long id) {
        // Zero means no Last-Modified yet; timezone and language are taken from the device at
        // construction.
        this(id, 0L, currentTimeZoneOffset(), Locale.getDefault().getLanguage());
    }

    /** Restored from a stored row. */
    public SourceStamp(long id, long lastModified, int timeZone, String lang) {
        this.id = id;
        this.lastModified = lastModified;
        this.timeZone = timeZone;
        this.lang = lang;
    }

    /**
     * Offset of the default zone at this instant in milliseconds, daylight saving included; UTC+3
     * gives 10800000.
     */
    private static int currentTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public long getId() {
        return id;
    }

    /** A zero {@code Last-Modified} (no header) stamps the source as loaded right now. */
    public void setLastModified(long lastModified) {
        if (lastModified == 0) {
            lastModified = System.currentTimeMillis();
        }

        // Timezone and language are read again on every call. A changed device setting therefore
        // marks the stamp changed even when the date is the same.
        int timeZone = currentTimeZoneOffset();
        String lang = Locale.getDefault().getLanguage();

        if (this.lastModified != lastModified || lastModified == 0) {
            this.lastModified = lastModified;
            changed = true;
        }
        if (this.timeZone != timeZone) {
            this.timeZone = timeZone;
            changed = true;
        }
        if (!ObjectUtils.equal(this.lang, lang)) {
            this.lang = lang;
            changed = true;
        }
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public String getLang() {
        return lang;
    }

    /** True when {@link #setLastModified} recorded new data, so it must be persisted. */
    public boolean isChanged() {
        return changed;
    }
}
