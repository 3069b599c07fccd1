/*
 * Builds a PlaylistChannel for each track while streaming through the XSPF elements, and assigns
 * groups from VLC node extension elements. Element names are compared as raw qualified names with
 * their prefixes, so "vlc:id" must appear with exactly that prefix. Text is buffered between tags
 * and cleared at every start and end tag, so each leaf element sees only its own text. The vlc:id
 * map links extension items back to tracks read earlier in the document.
 */
package ru.bellevio.playlist.xspf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import ru.bellevio.lib.channel.UrlBuilder;

public final class PlaylistXmlHandler extends DefaultHandler
{
	private final ArrayList<PlaylistChannel> channels = new ArrayList<PlaylistChannel>();
	private PlaylistChannel current = null;
	private final StringBuilder text = new StringBuilder();
	/**
	 * Keys are trimmed vlc:id texts; a repeated id overwrites the earlier track, and ids of tracks
	 * later dropped for lacking a location stay in the map.
	 */
	private final Map<String, PlaylistChannel> channelsById = new HashMap<String, PlaylistChannel>();
	/**
	 * Titles of the vlc:node elements currently open, innermost on top; a node with no title
	 * attribute pushes null.
	 */
	private final Stack<String> groups = new Stack<String>();
	private final UrlBuilder resolver;
	
	public PlaylistXmlHandler(UrlBuilder resolver)
	{
		this.resolver = resolver;
	}

	public final ParsedPlaylist build() { return new ParsedPlaylist(this.channels.toArray(new PlaylistChannel[this.channels.size()]), this.resolver); }
	
	@Override
	public final void characters(char[] ch, int start, int length)
	{
		// Text is collected only inside a track.
		if (this.current != null)
			this.text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name)
	{
		if (this.current != null)
		{
			if (name.equals("location") ||
				name.equals("cn:location"))
			{
				this.current.setLocation(this.text.toString().trim());
			}
			else 
			{
				if (name.equals("title"))
					this.current.setTitle(this.text.toString().trim());
				else if (name.equals("image"))
					this.current.setLogo(this.text.toString().trim());
				else if (name.equals("vlc:id"))
					this.channelsById.put(this.text.toString().trim(), this.current);
				else if (name.equals("track"))
				{
					// The logo and display name go to the resolver, and its result replaces the
					// logo before the location check decides whether the track is kept.
					this.current.setLogo(this.resolver.resolveUrl(this.current.getLogo(), this.current.getName()));
					// A track without a location has nothing to play, and channels need a URL.
					if (this.current.getUrl() != null)
						this.channels.add(this.current);
					this.current = null;
				}
			}
		}
		
		if (name.equals("vlc:node"))
			this.groups.pop();
			
		this.text.setLength(0);
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes)
	{
		// The number is the count of kept tracks plus one, so dropped tracks use up no numbers: a
		// first track with no location and the track after it both start as 1, and only the second
		// is kept.
		if (name.equals("track"))
			this.current = new PlaylistChannel(this.channels.size() + 1);
		else if (name.equals("vlc:node"))
			this.groups.push(attributes.getValue("title"));
		else if (name.equals("vlc:item"))
		{
			String tid = attributes.getValue("tid");
			if (tid != null)
			{
				// An item is linked only if its track came earlier in the document and a node is
				// open; otherwise the item changes nothing.
				PlaylistChannel channel = this.channelsById.get(tid);
				if (channel != null && !this.groups.isEmpty())
					channel.setGroup(this.groups.peek());
			}
		}
		this.text.setLength(0);
	}
}
