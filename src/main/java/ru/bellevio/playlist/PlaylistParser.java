package ru.bellevio.playlist;

import java.io.BufferedInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import lombok.SneakyThrows;
import ru.bellevio.playlist.m3u.PlaylistReader;
import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.source.NonClosingInputStream;

public final class PlaylistParser {
	
	@SneakyThrows
	public static Playlist parse(BufferedInputStream stream,
			UrlBuilder resolver) {
		// The reset after a failed XML attempt works only if that attempt read at most 8192 bytes;
		// beyond that reset throws IOException.
		stream.mark(8192);
		try {
			// NonClosingInputStream stops the XML parser from closing the stream needed for the M3U
			// retry.
			return ru.bellevio.playlist.xspf.PlaylistParser.parse(
					new NonClosingInputStream(stream), resolver);
		} catch (SAXException | ParserConfigurationException e) {
			// Not an XML playlist: read it again as M3U.
			stream.reset();
			PlaylistReader reader = new PlaylistReader(resolver);
			return reader.parse(stream);
		}
	}
}
