/*
 * Keeps three alias-to-channel-id maps that AliasWriter fills and AliasSource callers query. Exact
 * lookups use one map alone. Fuzzy lookups try the normalized map, then retry it and then the
 * canonical map with ChannelNames.stripSuffixes applied to the key. Queries and stored keys pass
 * through the same normalize step, so they compare equal.
 */
package ru.bellevio.epg.alias;

import java.util.HashMap;
import java.util.Map;

import ru.bellevio.lib.channel.ChannelNames;
import ru.bellevio.util.StringUtils;

/**
 * In-memory indexes for channel alias resolution. Immutable from the reader's perspective;
 * mutated exclusively via {@link AliasWriter}.
 */
public final class AliasMap implements AliasSource {

    final Map<String, Long> exact = new HashMap<String, Long>();
    final Map<String, Long> normalized = new HashMap<String, Long>();
    final Map<String, Long> canonical = new HashMap<String, Long>();

    private AliasMap() {
    }

    /**
     * A null query gives null, and a primary hit on the unstripped key wins before any stripping
     * is tried.
     */
    private static Long lookup(String query, Map<String, Long> primary, Map<String, Long> fallback) {
        if (query == null) {
            return null;
        }

        String key = normalize(query);
        Long result = primary.get(key);
        if (result == null) {
            key = ChannelNames.stripSuffixes(key);
            result = primary.get(key);
            if (result == null && fallback != null) {
                result = fallback.get(key);
            }
        }

        return result;
    }

    public static AliasWriter createWriter() {
        return new AliasWriter(new AliasMap());
    }

    /**
     * Example: "Sport_Extra-One " becomes "sport extra one".
     */
    static String normalize(String value) {
        return StringUtils.toLower(value).replace('_', ' ').replace('-', ' ').trim();
    }

    @Override
    public final Long findExact(String query) {
        return lookup(query, exact, null);
    }

    @Override
    public final Long findFuzzy(String query) {
        return lookup(query, normalized, canonical);
    }
}
