/*
 * A libVLC Media subclass that carries a hardwareDecoding flag and its activity; CodecToggleAction
 * reads the flag to request the opposite decoder.
 */
package ru.bellevio.android.player.libvlc;

import android.net.Uri;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

final class VlcMedia extends Media {
    public boolean hardwareDecoding;
    final VlcVideoActivity activity;

    public VlcMedia(VlcVideoActivity vlcVideoActivity, LibVLC vlc, Uri uri) {
        super(vlc, uri);
        this.activity = vlcVideoActivity;
    }
}
