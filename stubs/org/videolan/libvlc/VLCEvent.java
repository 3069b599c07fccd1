/*
 * Stand-in for libVLC's VLCEvent. libVLC (org.videolan.libvlc) cannot be had here; this plain
 * replacement decodes nothing and holds only what the app's player code uses.
 */
package org.videolan.libvlc;

/**
 * An event sent by the stand-in player; type is one of the MediaPlayer.Event codes.
 */
public class VLCEvent {
    /**
     * Only the type; libVLC's event also carries arguments.
     */
    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
