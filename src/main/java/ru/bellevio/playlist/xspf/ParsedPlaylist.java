/*
 * Wraps the channels collected by the XSPF handler as a playlist; the channel array is handed out
 * as is, and the playlist never lists EPG sources.
 */
package ru.bellevio.playlist.xspf;

import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.playlist.Channel;
import ru.bellevio.playlist.Playlist;
import ru.bellevio.util.StringUtils;

/**
 * The Playlist interface over a final array of the playlist's channels.
 */
public final class ParsedPlaylist implements Playlist
{
	private final PlaylistChannel[] channels;
	@SuppressWarnings("unused")
	private UrlBuilder resolver;

	public ParsedPlaylist(PlaylistChannel[] channels, UrlBuilder resolver)
	{
		this.channels = channels;
		this.resolver = resolver;
	}
	
	/**
	 * Returns the same array on every call with no copy, so a caller that replaces an element
	 * changes the playlist.
	 */
	@Override
	public final Channel[] getChannels() { return this.channels; }
	
	@Override
	public final String[] getEpgUrls() { return StringUtils.emptyArray; }
}
