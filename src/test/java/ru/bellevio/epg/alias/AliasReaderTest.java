/*
 * Tests alias lookup as an editor fills it: exact lookup matches only simple aliases, after
 * folding case, spaces and punctuation, while fuzzy lookup matches only canonical names and
 * tolerates missing or extra quality tags.
 */
package ru.bellevio.epg.alias;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Filled as TvgUpdateLoader does: tvg_id as simple aliases, names as canonical ones. */
public class AliasReaderTest {

    private final AliasEditor editor = AliasReader.editor();
    /**
     * The reader comes from the editor and sees every alias added through it, with no build step
     * between adding and querying.
     */
    private final AliasReader reader = editor.reader();

    @Test
    public void exact() {
        editor.addSimple("News_24");
        editor.addSimple(null);
        editor.addCanonical("First Channel");

        assertTrue(reader.hasAlias(" news-24 "));
        // A trailing "HD" is ignored even in exact lookup, so "NEWS 24 HD" meets "News_24".
        assertTrue(reader.hasAlias("NEWS 24 HD"));
        assertFalse(reader.hasAlias("news"));
        assertFalse(reader.hasAlias("first channel"));
        assertFalse(reader.hasAlias(null));
    }

    @Test
    public void fuzzy() {
        editor.addCanonical("First Channel HD");
        editor.addCanonical("Sport (1080p)");
        editor.addSimple("news");

        assertTrue(reader.hasAliasFuzzy("first_channel_hd"));
        assertTrue(reader.hasAliasFuzzy("First-Channel"));
        assertTrue(reader.hasAliasFuzzy("first channel fhd 50fps"));
        assertTrue(reader.hasAliasFuzzy("sport [sd]"));
        assertFalse(reader.hasAliasFuzzy("first"));
        assertFalse(reader.hasAliasFuzzy("news"));
        assertFalse(reader.hasAliasFuzzy(null));
    }
}
