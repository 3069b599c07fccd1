/*
 * Holds one source's last-modified time, time zone and language and compares them with a
 * SourceStamp; copying from a stamp raises a changed flag that nothing here clears.
 */
package ru.bellevio.android.tvg.cache;

import ru.bellevio.util.ObjectUtils;

/**
 * Freshness record of a source; marked changed when it is copied from a stamp.
 */
public final class CachedSource {
    private final long id;
    private long lastModified;
    private int timeZone;
    private String lang;
    private boolean changed = false;

    public CachedSource(long id, long lastModified, int timeZone, String lang) {
        this.id = id;
        this.lastModified = lastModified;
        this.timeZone = timeZone;
        this.lang = lang;
    }

    public long getId() {
        return id;
    }

    /**
     * Sets changed even when the copied values equal the current ones.
     */
    public void copyFrom(SourceStamp stamp) {
        lastModified = stamp.getLastModified();
        timeZone = stamp.getTimeZone();
        lang = stamp.getLang();
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The id is not compared, so a stamp of another source with equal fields also matches.
     */
    public boolean matches(SourceStamp stamp) {
        return lastModified == stamp.getLastModified()
                && timeZone == stamp.getTimeZone()
                && ObjectUtils.equal(lang, stamp.getLang());
    }
}
