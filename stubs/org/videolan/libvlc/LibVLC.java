/*
 * Stand-in for libVLC's LibVLC. libVLC (org.videolan.libvlc) cannot be had here; this plain
 * replacement decodes nothing and holds only what the app's player code uses.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The library instance: it keeps the options and the user agent it was given.
 */
public class LibVLC {
    final Context context;
    final List<String> options;
    String userAgentName;
    String userAgentHttp;

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context;
        // Only copies the options; the real LibVLC creates a native instance from them.
        this.options = new ArrayList<>(options);
    }

    public void setUserAgent(String name, String http) {
        this.userAgentName = name;
        this.userAgentHttp = http;
    }
}
