/*
 * Base for load failures; it wraps the causing exception, and only subclasses can construct it.
 */
package ru.bellevio.android.iptv.common.loader;

public abstract class LoadException extends Exception {

    protected LoadException(Exception e) {
        super(e);
    }

}
