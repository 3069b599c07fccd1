package ru.bellevio.playlist.xspf;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import ru.bellevio.lib.channel.UrlBuilder;

/**
 * 为xspf格式的播放列表提供解析功能。
 */

public final class PlaylistParser
{
	public static ParsedPlaylist parse(InputStream input, UrlBuilder resolver) throws IOException, ParserConfigurationException, SAXException
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();

			// 禁止加载外部实体；解析器不支持时保持默认配置。
			try
			{
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ex)
			{
			}
	
			// Create the handler that collects the channels and resolves their urls
			PlaylistXmlHandler handler = new PlaylistXmlHandler(resolver);
	
			parser.parse(input, handler);
	
			return handler.build();
		}
		finally
		{
			// 最后，重置URL构建器。
			resolver.reset();
		}
	}
}
