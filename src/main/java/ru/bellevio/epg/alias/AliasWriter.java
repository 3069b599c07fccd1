/*
 * Fills an AliasMap's indexes in place; null aliases are skipped and a repeated key replaces the
 * earlier id.
 */
package ru.bellevio.epg.alias;

import ru.bellevio.lib.channel.ChannelNames;

public final class AliasWriter {

    final AliasMap map;

    public AliasWriter(AliasMap map) {
        this.map = map;
    }

    public final AliasMap getMap() {
        return map;
    }

    /**
     * Feeds the exact index that findExact reads.
     */
    public final void putNormalized(String alias, long channelId) {
        if (alias != null) {
            map.exact.put(AliasMap.normalize(alias), channelId);
        }
    }

    /**
     * The normalized key serves the first fuzzy lookup; its suffix-stripped form serves the
     * fallback.
     */
    public final void putCanonical(String alias, long channelId) {
        if (alias != null) {
            String key = AliasMap.normalize(alias);
            map.normalized.put(key, channelId);
            map.canonical.put(ChannelNames.stripSuffixes(key), channelId);
        }
    }
}
