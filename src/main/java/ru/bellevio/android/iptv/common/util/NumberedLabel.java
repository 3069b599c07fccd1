/*
 * Prefixes a title with a number in the default locale's format, for example 12 and "News" give
 * "12. News". The NumberFormat is created on first use.
 */
package ru.bellevio.android.iptv.common.util;

import java.text.NumberFormat;

public final class NumberedLabel
{
    private static NumberFormat numberFormat = null;
    
    public static String formatNumbered(int number, String title)
    {
        StringBuilder builder = new StringBuilder();

        if (numberFormat == null)
            numberFormat = NumberFormat.getInstance();
        
        
        builder.append(numberFormat.format(number));
        builder.append(". ");
        builder.append(title);
        return builder.toString();
    }
}
