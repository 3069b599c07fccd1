package ru.bellevio.playlist.xspf;

import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.playlist.Channel;
import ru.bellevio.playlist.Playlist;
import ru.bellevio.util.StringUtils;

/**
 * 실제 재생 목록 인터페이스 구현을 위한 재생 목록 Channel 최종 배열 클래스.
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
	
	@Override
	public final Channel[] getChannels() { return this.channels; }
	
	@Override
	public final String[] getEpgUrls() { return StringUtils.emptyArray; }
}
