package ru.bellevio.lib.channel;

import java.util.HashMap;

/**
 * Icon file names keyed by normalized channel name.
 */
public final class StringMap extends HashMap<String, String> {
}
