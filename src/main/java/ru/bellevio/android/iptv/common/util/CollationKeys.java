package ru.bellevio.android.iptv.common.util;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Locale;

import ru.bellevio.lib.codec.HexCodec;

/**
 * Generates string sort keys from collation keys of the given titles.
 */
public final class CollationKeys
{
    private static final Object lock = new Object();

    private static Locale locale;

    private static RuleBasedCollator collator;
    private static RuleBasedCollator fineCollator;

    /**
     * Builds a locale-aware sort key as hex text of the collation key bytes, ignoring punctuation
     * and spacing differences.
     */
    public static String getSortKey(String source)
    {
        final RuleBasedCollator collator = getCollator();

        boolean hasSpace = true;

        // Worst case is every character kept plus one leading space: "ab" becomes " ab", which
        // needs 3 chars.
        char[] collated = new char[source.length() + 1];
        int len = 0;

        for (int i = 0; i < source.length(); i++)
        {
            char ch = source.charAt(i);
            if (Character.isLetterOrDigit(ch))
            {
                if (hasSpace)
                {
                    // Put a single space before each word, dropping other
                    // non-alphanumeric characters
                    collated[len++] = ' ';
                    hasSpace = false;
                }

                collated[len++] = ch;
            }
            else
            {
                hasSpace = true;
            }
        }

        // For example, "  The-News!" is collated as " The News". The trailing zero bytes (level
        // separators, terminator) are dropped, so the key of a word is a substring of the keys of
        // the names that hold it: the channel search matches keys that way.
        byte[] key = collator.getCollationKey(new String(collated, 0, len)).toByteArray();
        int keyLength = key.length;
        while (keyLength > 0 && key[keyLength - 1] == 0) {
            keyLength--;
        }
        return HexCodec.toHex(Arrays.copyOf(key, keyLength), true);
    }

    private static RuleBasedCollator getCollator()
    {
        synchronized (lock)
        {
            Locale current = Locale.getDefault();
            // The collator is rebuilt whenever the default locale changes, e.g. after
            // LocaleHelper.applyLocale.
            if (!current.equals(locale))
            {
                locale = current;
                collator = (RuleBasedCollator) java.text.Collator.getInstance(current);
                // Primary strength ignores case and accents. Canonical decomposition makes
                // composed and decomposed accented forms compare equal.
                collator.setStrength(RuleBasedCollator.PRIMARY);
                collator.setDecomposition(RuleBasedCollator.CANONICAL_DECOMPOSITION);

                fineCollator = (RuleBasedCollator) java.text.Collator.getInstance(current);
                fineCollator.setStrength(RuleBasedCollator.SECONDARY);
            }

            return collator;
        }
    }
}
