/*
 * A named HashMap of strings; its fixed serialVersionUID lets serialized maps be read back into
 * this class.
 */
package ru.bellevio.lib.channel;

import java.util.HashMap;

/**
 * A map of strings as the icon map file holds it: a serialized object.
 */
public class StringMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
