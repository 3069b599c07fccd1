/*
 * A checked exception whose message and getError give the same error code string, so the code can
 * be read either way.
 */
package ru.bellevio.lib.config;

/**
 * A config file that cannot be imported, with the code that tells why: ERROR_WRONG_ROOT_TAG,
 * ERROR_UNKNOWN_VERSION or ERROR_NEWER_CONFIG_VERSION.
 */
public final class ConfigException extends Exception {
    private final String error;

    ConfigException(String error) {
        super(error);
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
