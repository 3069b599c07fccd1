/*
 * Alias lookups returning a channel id, or null when nothing matches.
 */
package ru.bellevio.epg.alias;

public interface AliasSource {
    Long findExact(String query);
    Long findFuzzy(String query);
}
