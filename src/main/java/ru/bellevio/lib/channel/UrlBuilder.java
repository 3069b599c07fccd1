package ru.bellevio.lib.channel;

import java.net.URISyntaxException;

/**
 * Turns a channel's logo attribute or name into an icon URL.
 */
public interface UrlBuilder {

    /**
     * Returns the URL of an icon of about the given size in pixels, or null for a null icon.
     */
    String buildUrl(String icon, int size) throws URISyntaxException;

    /**
     * Resolves a logo given as a URL, a local path or a channel name; the channel title is the
     * second key tried. Null when nothing matches.
     */
    String resolveUrl(String logoOrName, String channelTitle);

    /**
     * Drops cached lookups, so the next call loads them again.
     */
    void reset();
}
