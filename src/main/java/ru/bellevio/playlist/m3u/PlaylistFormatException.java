/*
 * Thrown when a playlist's first non-empty line cannot begin an M3U file.
 */
package ru.bellevio.playlist.m3u;

import java.io.IOException;

public final class PlaylistFormatException extends IOException {

}
