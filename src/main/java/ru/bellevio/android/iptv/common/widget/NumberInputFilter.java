/*
 * Filters text typed into the picker's edit field. Without displayed values, it keeps only
 * accepted characters and rejects an edit whose full resulting text parses above the maximum or is
 * longer than the digit counts of both bounds. With displayed values, it completes the typed
 * prefix to the first matching entry and asks the picker to select the completed tail.
 */
package ru.bellevio.android.iptv.common.widget;

import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

final class NumberInputFilter extends NumberKeyListener {

    final NumberPicker picker;

    NumberInputFilter(final NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        if (picker.displayedValues == null) {
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            // super.filter returns null when it keeps the source unchanged, so the kept text is
            // then taken from the source range itself.
            if (filtered == null) {
                filtered = source.subSequence(start, end);
            }
            String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
            if ("".equals(result)) {
                return result;
            }
            final int val = picker.parseValue(result);
            // Example: min 1 and max 12; typing '3' after '1' gives '13', and if parseValue yields
            // 13 the insertion is dropped by returning an empty string.
            return val > picker.maxValue || result.length() > String.valueOf(picker.maxValue).length() && result.length() > String.valueOf(picker.minValue).length() ? "" : filtered;
        }

        final String s = String.valueOf(source.subSequence(start, end));
        if (TextUtils.isEmpty(s)) {
            // An empty insertion, such as a deletion, is never autocompleted.
            return "";
        }
        final StringBuilder result = new StringBuilder(1);
        result.append(dest.subSequence(0, dstart)).append(s).append(dest.subSequence(dend, dest.length()));
        final String lowerCaseResult = result.toString().toLowerCase();
        // Complete the typed prefix with the first matching displayed value
        for (final String properVal : picker.displayedValues) {
            if (properVal.toLowerCase().startsWith(lowerCaseResult)) {
                picker.postSetSelection(result.length(), properVal.length());
                // Only the part of the matched value from dstart onward is returned, so the text
                // before the edit stays and the rest is filled in; the posted selection covers the
                // characters added beyond what was typed.
                return properVal.subSequence(dstart, properVal.length());
            }
        }

        // No displayed value starts with the typed text, so the edit is rejected.
        return "";
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected final char[] getAcceptedChars() {
        return NumberPicker.ACCEPTED_CHARS;
    }

}
