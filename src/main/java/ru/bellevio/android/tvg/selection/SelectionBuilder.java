package ru.bellevio.android.tvg.selection;

import java.util.ArrayList;
import java.util.Arrays;

import ru.bellevio.util.StringUtils;

/**
 * Accumulates a SQL {@code selection} with its {@code selectionArgs}, clauses joined by AND.
 */
public final class SelectionBuilder {
    /**
     * Clauses are joined without parentheses, so a clause containing OR must bring its own to keep
     * the AND grouping.
     */
    private String selection = "";
    private final ArrayList<String> selectionArgs = new ArrayList<String>();

    /** The accumulated selection, or {@code null} when empty. */
    public String getSelection() {
        // Null lets the query run unfiltered instead of with an empty WHERE.
        return StringUtils.isEmpty(selection) ? null : selection;
    }

    /** The accumulated bind arguments, or {@code null} when empty. */
    public String[] getSelectionArgs() {
        return selectionArgs.isEmpty() ? null :
                selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    /** Appends another clause, ANDed to the existing ones. */
    public void appendSelection(String s) {
        // Adds no args: a clause with ? placeholders must go through addClause or
        // addClauseWithArgs.
        selection = StringUtils.isEmpty(selection) ? s : (selection + " AND " + s);
    }

    /** Appends a single-bind clause (e.g. {@code column=?}). */
    public SelectionBuilder addClause(String clause, String arg) {
        appendSelection(clause);
        selectionArgs.add(arg);
        return this;
    }

    /** Appends a clause binding several values, in order (e.g. {@code column IN (?,?)}). */
    public SelectionBuilder addClauseWithArgs(String clause, String[] args) {
        appendSelection(clause);
        // Args are appended in call order, which must match the order of the ? marks across all
        // clauses.
        selectionArgs.addAll(Arrays.asList(args));
        return this;
    }
}
