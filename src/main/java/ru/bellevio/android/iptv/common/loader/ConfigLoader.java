/*
 * Background loader that parses a config string and imports it with the given flags. It returns a
 * LoadResult holding whether the import happened and a list of messages. Error codes become
 * localized strings. A thrown exception yields false with a single message; otherwise the codes
 * collected by the parser and importer are translated.
 */
package ru.bellevio.android.iptv.common.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

import ru.bellevio.lib.config.Config;
import ru.bellevio.lib.config.ConfigException;
import ru.bellevio.lib.config.ConfigParser;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.backup.ConfigImporter;

/**
 * Loads a config and imports it.
 */
public final class ConfigLoader extends AsyncTaskLoader {

    private String source;
    private int flags;

    public ConfigLoader(Context context, String source, int flags) {
        super(context);
        this.source = source;
        this.flags = flags;
    }

    /**
     * Codes not listed map to null, so the returned messages may contain nulls.
     */
    private String translateError(String error) {
        switch (error) {
            case "ERROR_UNKNOWN_VERSION":
            case "ERROR_WRONG_ROOT_TAG":
            case "OTHER_XML_FORMAT_EXCEPTION":
                return getContext().getResources().getString(StringIds.configFormatError);
            case "ERROR_NEWER_CONFIG_VERSION":
                return getContext().getResources().getString(StringIds.configNewerVersion);
            case "WARNING_NO_UNKNOWN_PROXY_TYPE":
                return getContext().getResources().getString(StringIds.configUnknownProxyType);
        }
        return null;
    }

    /**
     * Translates in place and returns the same list.
     */
    private ArrayList<String> translateErrors(ArrayList<String> errors) {
        for (int i = 0; i < errors.size(); i++) {
            String error = errors.get(i);
            error = translateError(error);
            errors.set(i, error);
        }

        return errors;
    }

    private LoadResult<Boolean, ArrayList<String>> parseConfig() {
        boolean imported = false;
        // Fallback code for exceptions other than ConfigException; it maps to the format-error
        // message.
        String error = "OTHER_XML_FORMAT_EXCEPTION";
        ConfigParser parser = new ConfigParser();
        ArrayList<String> errors = new ArrayList<>();
        ArrayList<String> result = new ArrayList<>(1);

        try {
            Config config = parser.parse(source, errors);
            if (config != null) {
                ConfigImporter importer = new ConfigImporter(getContext());
                // The import runs only when parsing returned a config; a null config gives false
                // along with any collected codes.
                imported = importer.importConfig(config, flags, errors);
            }
        } catch (ConfigException e) {
            error = e.getError();
            result.add(translateError(error));
        } catch (Exception ignored) {
            result.add(translateError(error));
        }

        // A non-empty result means an exception was caught, and any codes collected in errors
        // before it are dropped.
        if (!result.isEmpty()) {
            return new LoadResult<>(false, result);
        } else {
            return new LoadResult<>(imported, translateErrors(errors));
        }
    }

    @Override
    public final Object loadInBackground() {
        return parseConfig();
    }
}
