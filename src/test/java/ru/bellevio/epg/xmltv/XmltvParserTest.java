/*
 * Feeds small XMLTV documents through a SAX parser with XmltvParser as the handler and collects
 * what it reports to a sink. The tests check channel names, programme times in UTC, the language
 * filter for texts and shortened date forms. JUnit makes a new instance for each test method, so
 * each test starts with empty lists.
 */
package ru.bellevio.epg.xmltv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class XmltvParserTest {

    private final List<XmltvChannel> channels = new ArrayList<>();
    private final List<XmltvProgramme> programmes = new ArrayList<>();

    /** Parses as XmlScheduleParser does, accepting programmes of channel "one" only. */
    private void parse(String lang, String body) throws Exception {
        XmltvSink sink = new XmltvSink() {
            public void onChannel(XmltvChannel channel) {
                channels.add(channel);
            }

            public void onProgramme(XmltvProgramme programme) {
                programmes.add(programme);
            }

            // Only programmes of channel "one" reach onProgramme; the one for "two" is dropped
            // before the sink sees it.
            public boolean acceptsChannel(String channelId) {
                return channelId.equals("one");
            }
        };
        // Every body is wrapped in a tv root with a UTF-8 declaration, so Cyrillic text survives
        // the round trip through bytes.
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv>" + body + "</tv>")
                .getBytes(StandardCharsets.UTF_8);
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml), new XmltvParser(sink, lang));
    }

    private static long utc(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    @Test
    public void channelsAndProgrammesOfAcceptedChannels() throws Exception {
        // Of four programmes only two arrive: the one for channel "two" is not accepted, and the
        // last one has no stop attribute.
        parse(null, "<channel id=\"one\"><display-name>Первый</display-name>"
                + "<display-name> First HD </display-name><icon src=\"http://i/1.png\"/></channel>"
                + "<programme start=\"20240301120000 +0300\" stop=\"20240301133000 +0300\" channel=\"one\">"
                + "<title lang=\"ru\">Новости</title><sub-title>Утро</sub-title><desc>О главном</desc>"
                + "<category>news</category><category> </category><category>info</category>"
                + "<icon src=\"http://i/p.png\"/></programme>"
                + "<programme start=\"20240301133000\" stop=\"20240301140000\" channel=\"one\"><title>Local</title></programme>"
                + "<programme start=\"20240301120000 +0300\" stop=\"20240301130000 +0300\" channel=\"two\">"
                + "<title>Skipped</title></programme>"
                + "<programme start=\"20240301120000 +0300\" channel=\"one\"><title>No stop</title></programme>");

        assertEquals(1, channels.size());
        assertEquals("one", channels.get(0).getChannelId());
        // Display names keep document order and are trimmed: " First HD " becomes "First HD".
        assertEquals(Arrays.asList("Первый", "First HD"), channels.get(0).getDisplayNames());

        assertEquals(2, programmes.size());
        XmltvProgramme p = programmes.get(0);
        assertEquals("one", p.getChannel());
        // 12:00 at +0300 is 09:00 UTC, so the zone suffix is applied, not the system zone.
        assertEquals(utc("2024-03-01T09:00:00Z"), p.getStart());
        assertEquals(utc("2024-03-01T10:30:00Z"), p.getStop());
        assertArrayEquals(new String[] {"Новости", "Утро", "О главном", "http://i/p.png"},
                new String[] {p.getTitle(), p.getSubTitle(), p.getDescription(), p.getIcon()});
        // The blank category " " is dropped, leaving two of three.
        assertEquals(Arrays.asList("news", "info"), p.getCategories());

        p = programmes.get(1);
        // A time with no zone is read in the system default zone, so the expected value is built
        // the same way.
        assertEquals(LocalDateTime.of(2024, 3, 1, 13, 30).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli(), p.getStart());
        assertEquals("Local", p.getTitle());
        // With no category elements the list is null, not empty.
        assertNull(p.getCategories());
    }

    /** A text in the filter language stays; without a filter the last one wins. */
    @Test
    public void languageRule() throws Exception {
        String programme = "<programme start=\"20240301120000 +0000\" stop=\"20240301130000 +0000\" channel=\"one\">"
                + "<title lang=\"en\">News</title><title lang=\"ru\">Новости</title><title lang=\"en\">Later</title>"
                + "<desc lang=\"RU\">Описание</desc><desc lang=\"de\">Beschreibung</desc></programme>";
        // Both parses append to the same list: entry 0 comes from the "ru" filter, entry 1 from no
        // filter.
        parse("ru", programme);
        parse(null, programme);

        assertEquals("Новости", programmes.get(0).getTitle());
        // The filter also matches "RU", so language codes are compared without regard to case.
        assertEquals("Описание", programmes.get(0).getDescription());
        assertEquals("Later", programmes.get(1).getTitle());
        assertEquals("Beschreibung", programmes.get(1).getDescription());
    }

    /** XMLTV allows any initial part of YYYYMMDDhhmmss, the zone after a space. */
    @Test
    public void shortenedDates() throws Exception {
        XmltvDateParser dates = new XmltvDateParser();
        // Minutes without seconds, with a +0300 zone: 13:30 local at +3 is 10:30 UTC.
        assertEquals(utc("2024-03-01T10:30:00Z"), dates.parseTime("202403011330 +0300"));
        // A date alone means midnight in the system default zone.
        assertEquals(LocalDateTime.of(2024, 3, 1, 0, 0).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli(), dates.parseTime("20240301"));
    }
}
