/*
 * Parses an XSPF stream with a SAX parser into a ParsedPlaylist. External entity loading is
 * switched off where the parser supports it. PlaylistXmlHandler gathers the channels and resolves
 * their logos during the parse. The resolver is reset afterwards, whether parsing succeeds or
 * throws.
 */
package ru.bellevio.playlist.xspf;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import ru.bellevio.lib.channel.UrlBuilder;

/**
 * Parses playlists in the XSPF format.
 */

public final class PlaylistParser
{
	public static ParsedPlaylist parse(InputStream input, UrlBuilder resolver) throws IOException, ParserConfigurationException, SAXException
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();

			// External entities are not loaded; a parser without the feature keeps its defaults.
			try
			{
				// An unsupported feature throws SAXException, which is swallowed so that parsing
				// goes ahead.
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ex)
			{
			}
	
			// Create the handler that collects the channels and resolves their urls
			PlaylistXmlHandler handler = new PlaylistXmlHandler(resolver);
	
			parser.parse(input, handler);
	
			// The finally block runs after build returns, so reset follows every resolveUrl call
			// made during the parse; on an exception the partly filled handler is dropped.
			return handler.build();
		}
		finally
		{
			// Finally, reset the URL builder.
			resolver.reset();
		}
	}
}
