/*
 * Applies the language saved under the "language" key in the default shared preferences, and
 * builds display names for the language choices. applyLocale parses a language_COUNTRY string and
 * sets it as the JVM default. It then copies the configuration and, on Android N and above,
 * creates a new configuration context; below N it updates the existing resources in place. The
 * caller must use the returned context. The value "default" leaves the context untouched.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import ru.bellevio.android.iptv.common.ArrayIds;
import ru.bellevio.util.StringUtils;

/**
 * Helper class to work with current locale
 */
public final class LocaleHelper
{
    /**
     * Applies the locale from the language preference to the given context
     */
    public static Context applyLocale(Context context, Configuration configuration)
    {
        final String language = getLanguagePreference(context);
        // "default", or a string with no tokens such as an empty or all-underscore one, yields
        // null, and the context is returned unchanged.
        Locale locale = "default".equals(language) ? null : parseLocale(language);
        if (locale != null)
        {
            Locale.setDefault(locale);

            // Copied so that the configuration passed in, which applySavedLocale takes from the
            // live resources, is not modified.
            configuration = new Configuration(configuration);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                configuration.setLocale(locale);
            }
            else
            {
                configuration.locale = locale;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                context = context.createConfigurationContext(configuration);
            }
            else
            {
                final Resources resources = context.getResources();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }

        return context;
    }

    public static String getLanguagePreference(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "default");
    }

    /**
     * Converts language_COUNTRY format to a user-displayable string
     */
    private static String getLanguageName(String language, String[] keys, String[] values)
    {
        // A name from the app's language_keys and language_names arrays, matched by index, wins
        // over one built from the locale.
        for (int i = 0; i < keys.length; i++)
        {
            if (keys[i].equals(language))
            {
                return values[i];
            }
        }

        final Locale locale = parseLocale(language);
        if (locale == null)
            throw new IllegalArgumentException("Unknown locale " + language);

        final StringBuilder sb = new StringBuilder();
        // Each part is named in its own language, for example fr_CA gives "Français (Canada)".
        appendCapitalized(sb, locale.getDisplayLanguage(locale));

        final String country = locale.getDisplayCountry(locale);
        if (!StringUtils.isEmpty(country))
        {
            sb.append(" (");
            appendCapitalized(sb, country);
            sb.append(')');
        }

        return sb.toString();
    }

    private static Locale parseLocale(final String localeName)
    {
        // Splits on underscores: "pt_BR" gives new Locale("pt", "BR"), "de" gives new
        // Locale("de"), and any parts after the country are ignored.
        final StringTokenizer tokenizer = new StringTokenizer(localeName, "_");
        if (tokenizer.hasMoreTokens())
        {
            final String language = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens())
            {
                final String country = tokenizer.nextToken();
                return new Locale(language, country);
            }
            else
            {
                return new Locale(language);
            }
        }

        return null;
    }

    private static void appendCapitalized(StringBuilder sb, String s)
    {
        // An empty display name appends nothing.
        if (s.length() != 0)
        {
            sb.append(Character.toUpperCase(s.charAt(0)));
            sb.append(s.substring(1));
        }
    }

    /**
     * Returns one display name per entry value, in the same order; an entry that is not in
     * language_keys and cannot be parsed throws IllegalArgumentException.
     */
    public static String[] getLanguageNames(Context context, CharSequence[] entryValues)
    {
        final Resources resources = context.getResources();
        final String[] languageKeys = resources.getStringArray(ArrayIds.language_keys);
        final String[] languageValues = resources.getStringArray(ArrayIds.language_names);

        final List<String> list = new ArrayList<String>(entryValues.length);
        for (int i = 0; i < entryValues.length; i++)
            list.add(getLanguageName(entryValues[i].toString(), languageKeys, languageValues));

        return list.toArray(new String[list.size()]);
    }

    public static Context applySavedLocale(Context context)
    {
        // Obtain the updated context with the updated resources. We need to
        // update the configuration with the current locale.
        return applyLocale(context, context.getResources().getConfiguration());
    }
}
