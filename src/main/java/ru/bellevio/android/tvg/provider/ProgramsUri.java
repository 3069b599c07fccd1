package ru.bellevio.android.tvg.provider;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.bellevio.util.StringUtils;

/**
 * Uri of the {@code programs} table, built on the shared base, plus the helpers that join
 * a category list into one string and split it back.
 */
public final class ProgramsUri implements ProgramColumns {

    public static Uri build() {
        // The first build must follow TvgProvider.attachInfo; the base built then is reused from
        // then on.
        if (BaseUri.cachedUri == null) {
            BaseUri.cachedUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                    TvgProvider.getAuthority());
        }
        return BaseUri.cachedUri.buildUpon().appendPath("programs").build();
    }

    /**
     * Categories must not contain this sequence, or split returns them in pieces. It has no regex
     * metacharacters, so String.split matches it literally.
     */
    private static final String CATEGORY_DELIMITER = "_,_";

    /**
     * Null or empty gives null, stored as a NULL categories column; ["News", "Sport"] gives
     * "News_,_Sport".
     */
    public static String join(List<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        int n = list.size();
        StringBuilder sb = new StringBuilder();
        sb.append(list.get(0));
        for (int i = 1; i < n; ++i) {
            sb.append(CATEGORY_DELIMITER).append(list.get(i));
        }
        return sb.toString();
    }

    public static List<String> split(String string) {
        // Null or empty gives an empty list. The result is fixed-size, and split drops trailing
        // empty categories.
        return StringUtils.isEmpty(string) ? Collections.<String>emptyList() :
                Arrays.asList(string.split(CATEGORY_DELIMITER));
    }
}
