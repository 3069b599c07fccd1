/*
 * Playlist built by the M3U reader; getChannels and getEpgUrls return the very arrays passed to
 * the constructor, without copying.
 */
package ru.bellevio.playlist.m3u;

import ru.bellevio.playlist.Playlist;
import ru.bellevio.lib.channel.UrlBuilder;

public final class ParsedPlaylist implements Playlist {
	
	private final String[] epgUrls;
	private final Channel[] channels;
	private final UrlBuilder resolver;

	public ParsedPlaylist(Channel[] channels, String[] epgUrls, 
			UrlBuilder resolver) {
		this.epgUrls = epgUrls;
		this.channels = channels;
		this.resolver = resolver;
	}
	
	@Override
	public final ru.bellevio.playlist.Channel[] getChannels() {
		return channels;
	}

	@Override
	public final String[] getEpgUrls() {
		return epgUrls;
	}
}
