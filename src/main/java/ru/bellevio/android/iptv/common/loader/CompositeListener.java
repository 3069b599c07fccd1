/*
 * Combines LoadListener and LoaderListener, so one object can register for both kinds of event.
 */
package ru.bellevio.android.iptv.common.loader;

public interface CompositeListener extends LoadListener, LoaderListener {

}
