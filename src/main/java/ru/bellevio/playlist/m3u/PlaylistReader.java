/*
 * Reads an M3U playlist into channels. parse guesses the charset from the first bytes, rewinds and
 * checks the header line. It then walks the lines: #EXTINF, #EXTGRP and #EXTVLCOPT lines build a
 * pending channel, and the next non-empty line not starting with '#' is its URL, which completes
 * the channel. The current group and default shift outlive each channel, while the pending channel
 * and user agent are cleared after every URL.
 */
package ru.bellevio.playlist.m3u;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.bellevio.core.io.CharsetInputReader;
import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.util.NumberUtils;
import ru.bellevio.util.StringUtils;

/**
 * Reads channel list from playlist.
 * 
 */
public final class PlaylistReader {
	
	private static final String DEFAULT_CHARSET = org.mozilla.universalchardet.Constants.CHARSET_UTF_8;
	private UrlBuilder resolver;
	/**
	 * Reused for every attribute line; each call resets its state, so one reader must not run two
	 * parses at once.
	 */
	private AttributeParser attributeParser = new AttributeParser();
	
	public PlaylistReader(UrlBuilder resolver) {
		this.resolver = resolver;
	}
	
	/**
	 * Skips any number of leading '#' characters, then matches the tag case-insensitively as a
	 * prefix. It returns where the tag starts, so ##extinf:-1,A checked for EXTINF: returns 2; -1
	 * means no match.
	 */
	private static int matchTag(String s, String tag) {
		if (s == null || s.length() == 0) {
			return -1;
		}
		
		int tagStart = 0;
		int len = s.length();
		
		while (tagStart < len && s.charAt(tagStart) == '#')
			tagStart++;
		
		if (tag.length() + tagStart > len)
			return -1;
		if (s.regionMatches(true, tagStart, tag, 0, tag.length()))
			return tagStart;
		return -1;
	}

	/**
	 * Reads non-empty trimmed line.
	 * 
	 * @param in reader
	 * @return trimmed line, or null.
	 * @throws IOException
	 */
	private static String readNonEmptyLine(BufferedReader in) throws IOException {
		String l;
		do {
			l = in.readLine();
			if (l == null)
				return l;
			
			l = l.trim();
		} while (l.length() <= 0);
		return l;
	}
	
	/**
	 * Splits TAG1, TAG2 with space/no space after comma.
	 * 
	 * @param tags tags in single line.
	 * @return splited tags
	 */
	private static String[] splitList(String tags) {
		// For "a.xml, b.xml" the result is [a.xml, b.xml]; String.split keeps inner empty entries
		// but drops trailing ones.
		if (tags == null)
			return StringUtils.emptyArray;

		final String[] parts = tags.split(",");
		for (int p = 0; p < parts.length; ++p) {
			parts[p] = parts[p].trim();
		}
		
		return parts;
	}
	
	/**
	 * Parses EXTM3U playlist. Throws {@link PlaylistFormatException} if its
	 * first non-empty line has no EXTM3U tag, no url-tvg attribute and does
	 * not start with '#'.
	 * 
	 * @param stream stream with data which will be read, but not closed.
	 * @return parsed playlist.
	 * @throws IOException
	 */
	public final ParsedPlaylist parse(BufferedInputStream stream) throws IOException {
		// Auto-charset detection
        stream.mark(8000);
        byte[] buf = new byte[8000];
        int remainingLength = buf.length;

        org.mozilla.universalchardet.UniversalDetector detector =
                new org.mozilla.universalchardet.UniversalDetector(null);

        int read;
        
        // Each chunk is read into offset 0 and handed to the detector before the next read, so buf
        // is only scratch. remainingLength caps the total at 8000 bytes, keeping reset within the
        // mark limit.
        while (remainingLength > 0 && !detector.isDone()) {
            read = stream.read(buf, 0, remainingLength);
            if (read <= 0) {
                break;
            }
            remainingLength -= read;
            detector.handleData(buf, 0, read);
        }
        detector.dataEnd();
        stream.reset();

        String charsetName = detector.getDetectedCharset();
        if (charsetName == null || !Charset.isSupported(charsetName)) {
            charsetName = DEFAULT_CHARSET;
        }

		final BufferedReader in = new BufferedReader(
				new CharsetInputReader(stream, charsetName));
		
		final List<Channel> channels = new ArrayList<>();
		String[] epgUrls = StringUtils.emptyArray;
		Channel currChannel = null;
		String currChannelGroup = null;
		int currChannelShift = 0;
		String currChannelUserAgent = null;

		final String m3uHeader = readNonEmptyLine(in);
		if (m3uHeader == null) {
			// File is empty
			resolver.reset();
			return new ParsedPlaylist(channels.toArray(new Channel[channels.size()]),
					epgUrls, resolver);
		}

		String line;
		int idx;
		if ((idx = matchTag(m3uHeader, "EXTM3U")) != -1 ||
				// Header without EXTM3U tag but with url-tvg attribute.
				m3uHeader.contains("url-tvg")) {
			
			String attrStructuredString = m3uHeader;
			if (idx != -1) {
				// "EXTM3U" length is 6.
				idx += 6;

				// skip EXTM3U
				attrStructuredString = m3uHeader.substring(idx);
			}
			// Header attributes supply the guide URLs from url-tvg and, from tvg-shift, a default
			// shift for channels without their own.
			Map<String, String> attr = attributeParser.parseAttributes(attrStructuredString);
			
			epgUrls = splitList(attr.get("url-tvg"));
			currChannelShift = NumberUtils.parseInt(attr.get("tvg-shift"), 0);
			line = in.readLine();
		} else if (!m3uHeader.startsWith("#")) {
			throw new PlaylistFormatException();
		} else {
			// No header: the first line is a regular playlist line.
			line = m3uHeader;
		}

		while (line != null) {
			line = line.trim();
			
			if (line.startsWith("#")) {
				if ((idx = matchTag(line, "EXTINF:")) != -1) {
					// "EXTINF:" length is 7
					idx += 7;
					
					String extInfo = line.substring(idx);
					ExtInfo parsedExtInfo = attributeParser.parseExtInf(extInfo);

					final String channelTitle = parsedExtInfo.getTitle();
					// A null title means the #EXTINF text had no comma; the pending channel is
					// dropped and the next URL becomes a bare channel.
					if (channelTitle != null) {
						final Map<String, String> attr = parsedExtInfo.getAttributes();
						String channelGroup = attr.get("group-title");
						// A missing group-title inherits the current group; a subgroup-title, when
						// present, is used instead of either.
						if (channelGroup == null || channelGroup.equals(currChannelGroup)) {
							// Fall back to the current group.
							channelGroup = currChannelGroup;
						}

						String subgroupTitle = attr.get("subgroup-title");

						final String tvgId = StringUtils.toLower(
								attr.get("tvg-id"));

						// Both tvg values are lower-cased, and tvg-name falls back to the title,
						// so an entry titled News without tvg-name gets news.
						String tvgName = StringUtils.toLower(attr.get("tvg-name"));
						if (tvgName == null) {
							tvgName = StringUtils.toLower(channelTitle);
						}
						
						if (tvgName != null)
							tvgName = tvgName.trim();
						
						String tvgLogo = attr.get("tvg-logo");
						if (StringUtils.isEmpty(tvgLogo))
							tvgLogo = attr.get("logo");

						final String logoUrl = resolver.resolveUrl(
								tvgLogo, channelTitle);
						
						final int shift = NumberUtils.parseInt(
								attr.get("tvg-shift"), currChannelShift);
						// Only a non-zero number marks a channel censored: censored=1 gives true,
						// and an absent value defaults to 0, false.
						final boolean censored = NumberUtils.parseInt(
								attr.get("censored"), 0) != 0;
						
						// Id 0 and a null URL stay until the URL line copies this channel.
						currChannel = new Channel(0, channelTitle, logoUrl,
								subgroupTitle == null? channelGroup: subgroupTitle,
								tvgId == null? null: tvgId.trim(),
								tvgName,
								shift, null, censored, currChannelUserAgent);
					} else {
						currChannel = null;
					}

					// the channel's group becomes the current group, as after EXTGRP
					if (currChannel != null) {
						currChannelGroup = currChannel.getGroup();
					}
				} else if ((idx = matchTag(line, "EXTGRP:")) != -1) {
					// "EXTGRP:" length is 7
					idx += 7;
					
					// Sets the group for later channels and also overrides the pending channel's
					// group, even one taken from group-title.
					currChannelGroup = line.substring(idx).trim();
					if (currChannel != null) {
						currChannel = new Channel(currChannel, currChannelGroup,
								currChannelUserAgent);
					}
				} else if ((idx = matchTag(line, "EXTVLCOPT:")) != -1) {
					KeyValueParser parser = new KeyValueParser();

					// Skips the 10 characters of EXTVLCOPT:; double quotes are removed and only
					// http-user-agent is used. An agent given before #EXTINF is picked up when
					// that channel is built.
					idx += 10;
					String extVlOptInfo = line.substring(idx).replace("\"", "");
					parser.parse(extVlOptInfo);

					if ("http-user-agent".equals(parser.getKey())) {
						currChannelUserAgent = parser.getValue();
						if (currChannel != null) {
							currChannel = new Channel(currChannel, currChannelGroup,
									currChannelUserAgent);
						}
					}
				}
			} else {
				if (line.length() > 0) {
					if (line.startsWith("UDP://") || line.startsWith("RTP://")) {
						line = line.toLowerCase();
					}
					
					final int id = 1 + channels.size();

					Channel newChannel;
					if (currChannel != null) {
						newChannel = new Channel(id, currChannel, line);
					} else {
						// A URL with no pending #EXTINF data becomes a channel whose name, logo
						// and URL are all the line itself, with a 1-based id like every channel.
						newChannel = new Channel(id, line, line,
								null, null, null, 0, line, false, currChannelUserAgent);
					}
					channels.add(newChannel);
					// Clearing these stops one entry's metadata and user agent from reaching the
					// next URL.
					currChannel = null;
					currChannelUserAgent = null;
				}
			}
			line = in.readLine();
		}
		
		final Channel[] result = channels.toArray(
				new Channel[channels.size()]);

		// The resolver is reset on both return paths before being handed to the playlist.
		resolver.reset();

		return new ParsedPlaylist(result, epgUrls, resolver);
	}
}
