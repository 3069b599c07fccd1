/*
 * Answers yes/no alias questions against any AliasSource and treats a null alias as absent;
 * editor() starts an AliasEditor, whose reader() returns one of these.
 */
package ru.bellevio.epg.alias;

public final class AliasReader {

    /**
     * Channel id that AliasEditor stores for every alias.
     */
    static final Long zero = 0l;
    private final AliasSource source;

    public AliasReader(AliasSource source) {
        this.source = source;
    }

    public static AliasEditor editor() {
        return new AliasEditor();
    }

    public final boolean hasAlias(String alias) {
        if (alias == null)
            return false;
        return source.findExact(alias) != null;
    }

    public final boolean hasAliasFuzzy(String alias) {
        if (alias == null)
            return false;
        return source.findFuzzy(alias) != null;
    }
}
