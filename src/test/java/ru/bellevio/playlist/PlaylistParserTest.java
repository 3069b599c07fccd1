/*
 * Parses M3U and XSPF playlists from raw bytes and checks the channels and EPG URLs that result.
 * The tests cover charset detection, header defaults such as tvg-shift, group carry-over, title
 * cleanup and the rejection of text in neither format. A stub UrlBuilder makes each logo fallback
 * visible in the results.
 */
package ru.bellevio.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import org.junit.Test;

import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.playlist.m3u.PlaylistFormatException;

public class PlaylistParserTest {

    /** Gives the logo as it is, or "name:" and the title when there is none. */
    private static final class Logos implements UrlBuilder {
        public String buildUrl(String icon, int size) {
            return icon;
        }

        public String resolveUrl(String logoOrName, String channelTitle) {
            // The "name:" prefix lets an assertion tell a fallback logo from one the playlist
            // gave.
            return logoOrName != null ? logoOrName : "name:" + channelTitle;
        }

        public void reset() {
        }
    }

    private static Playlist parse(String text, String charset) {
        // No charset is passed to the parser, so windows-1251 bytes must be recognised from the
        // data alone.
        byte[] bytes = text.getBytes(Charset.forName(charset));
        return PlaylistParser.parse(new BufferedInputStream(new ByteArrayInputStream(bytes)), new Logos());
    }

    private static void assertChannel(Channel c, int id, String name, String url, String group,
            String tvgId, String tvgName, int shift, String logo, String userAgent) {
        assertEquals(id, c.getId());
        assertEquals(name, c.getName());
        assertEquals(url, c.getUrl());
        assertEquals(group, c.getGroup());
        assertEquals(tvgId, c.getTvgId());
        assertEquals(tvgName, c.getTvgName());
        assertEquals(shift, c.getShift());
        assertEquals(logo, c.getLogo());
        assertEquals(userAgent, c.getUserAgent());
    }

    @Test
    public void m3uInWindows1251() {
        Playlist p = parse("#EXTM3U url-tvg=\"http://epg/a.xml, http://epg/b.xml.gz\" tvg-shift=2\n"
                + "#EXTINF:-1 group-title=\"Новости\" tvg-id=\"News1\" tvg-name=\"Первый канал\""
                + " tvg-logo=\"http://logo/1.png\",Первый канал HD\n"
                + "#EXTVLCOPT:http-user-agent=Player/1.0\n"
                + "http://s/1\n"
                + "#EXTINF:-1 tvg-shift=\"-1\",Спорт\n"
                + "#EXTGRP:Спортивные каналы\n"
                + "http://s/2\n"
                + "#EXTINF:0,Кино и сериалы\n"
                + "http://s/3\n", "windows-1251");

        // url-tvg holds two URLs, split at the comma, with the space after it trimmed.
        assertArrayEquals(new String[] {"http://epg/a.xml", "http://epg/b.xml.gz"}, p.getEpgUrls());
        Channel[] c = p.getChannels();
        assertEquals(3, c.length);
        // Channel ids count from 1; tvg-id and tvg-name come back lower-cased ("News1" gives
        // "news1"), the shift of 2 comes from the EXTM3U header and the user agent from the
        // EXTVLCOPT line.
        assertChannel(c[0], 1, "Первый канал HD", "http://s/1", "Новости", "news1", "первый канал",
                2, "http://logo/1.png", "Player/1.0");
        // Without tvg-name, the lower-cased title takes its place; tvg-shift -1 on the entry beats
        // the header's 2, and EXTGRP sets the group.
        assertChannel(c[1], 2, "Спорт", "http://s/2", "Спортивные каналы", null, "спорт", -1,
                "name:Спорт", null);
        // The group of the previous EXTGRP carries over to an entry that has none, while the shift
        // falls back to the header's 2.
        assertChannel(c[2], 3, "Кино и сериалы", "http://s/3", "Спортивные каналы", null,
                "кино и сериалы", 2, "name:Кино и сериалы", null);
    }

    @Test
    public void xspf() {
        String ext = "<extension application=\"http://www.videolan.org/vlc/playlist/0\">";
        Playlist p = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<playlist xmlns=\"http://xspf.org/ns/0/\" xmlns:vlc=\"http://www.videolan.org/vlc/playlist/ns/0/\" version=\"1\">"
                + "<trackList>"
                + "<track><location>udp://@239.0.0.1:1234</location><title>One</title>"
                + "<image>http://logo/1.png</image>" + ext + "<vlc:id>0</vlc:id></extension></track>"
                + "<track><location>http://s/2</location><title> Two </title>" + ext + "<vlc:id>1</vlc:id></extension></track>"
                + "</trackList>" + ext
                + "<vlc:node title=\"Films\"><vlc:item tid=\"0\"/></vlc:node><vlc:item tid=\"1\"/>"
                + "</extension></playlist>", "UTF-8");

        // An XSPF playlist gives an empty array of EPG URLs, not null.
        assertEquals(0, p.getEpgUrls().length);
        Channel[] c = p.getChannels();
        assertEquals(2, c.length);
        // The group comes from the vlc:node that lists tid 0; tvg-name is the lower-cased title
        // and the image becomes the logo.
        assertChannel(c[0], 1, "One", "udp://@239.0.0.1:1234", "Films", null, "one", 0,
                "http://logo/1.png", null);
        // Track 1 sits outside any node, so its group is null; its title " Two " is trimmed.
        assertChannel(c[1], 2, "Two", "http://s/2", null, null, "two", 0, "name:Two", null);
    }

    @Test
    public void neitherM3uNorXmlIsRejected() {
        // The text has neither an EXTINF line nor XML, so parsing throws.
        assertThrows(PlaylistFormatException.class, () -> parse("just some text\nhttp://s/1\n", "UTF-8"));
    }

    /** No EXTM3U header; title rules of EXTINF; URLs without EXTINF. */
    @Test
    public void headerlessM3uAndTitleRules() {
        Playlist p = parse("#EXTINF:-1 tvg-name=\"x\",\"News, Sport\"\n"
                + "UDP://@239.1.1.1:5000\n"
                + "#EXTINF:-1,[COLOR red][B]Music[/B][/COLOR]\n"
                + "http://s/2\n"
                + "#EXTINF:-1 no comma\n"
                + "http://bare\n", "UTF-8");

        Channel[] c = p.getChannels();
        assertEquals(3, c.length);
        // The quoted title keeps its comma and loses its quotes, and the scheme "UDP" comes back
        // as "udp".
        assertChannel(c[0], 1, "News, Sport", "udp://@239.1.1.1:5000", null, null, "x", 0,
                "name:News, Sport", null);
        // Bracketed formatting tags such as [COLOR red] and [B] are stripped from the title.
        assertEquals("Music", c[1].getName());
        // The EXTINF line with no comma yields no channel; the bare URL after it becomes channel
        // 3, named by its URL, with no tvg-name and the URL as its logo.
        assertChannel(c[2], 3, "http://bare", "http://bare", null, null, null, 0, "http://bare", null);
    }
}
