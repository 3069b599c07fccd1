/*
 * Records aliases, each with channel id zero, in one AliasMap; every reader() wraps that same map,
 * so later additions show through.
 */
package ru.bellevio.epg.alias;

public final class AliasEditor {

    private final AliasWriter writer = AliasMap.createWriter();

    public final AliasReader reader() {
        return new AliasReader(writer.map);
    }

    public final void addSimple(String alias) {
        writer.putNormalized(alias, AliasReader.zero);
    }

    public final void addCanonical(String alias) {
        writer.putCanonical(alias, AliasReader.zero);
    }
}
