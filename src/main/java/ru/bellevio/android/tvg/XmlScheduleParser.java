/*
 * Imports one XMLTV stream into the database through the TvgSourceWriter base. doImport detects
 * gzip or xz compression, then runs a SAX parse whose XmltvParser calls back into onChannel,
 * onProgramme and acceptsChannel. Every channel is registered under all its display names. Only
 * channels that are wanted and do not already match this source are passed on, and their ids are
 * remembered for acceptsChannel.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.tukaani.xz.XZInputStream;
import org.xml.sax.SAXException;

import ru.bellevio.android.tvg.cache.CachedSource;
import ru.bellevio.android.tvg.cache.SourceStamp;
import ru.bellevio.epg.alias.AliasReader;
import ru.bellevio.epg.xmltv.XmltvChannel;
import ru.bellevio.epg.xmltv.XmltvParser;
import ru.bellevio.epg.xmltv.XmltvProgramme;
import ru.bellevio.epg.xmltv.XmltvSink;
import ru.bellevio.util.StreamSignatures;

public final class XmlScheduleParser
        extends TvgSourceWriter
        implements XmltvSink {

    private final BufferedInputStream stream;
    /**
     * XMLTV channel ids accepted during this parse; acceptsChannel consults only this set.
     */
    private final Set<String> ids = new HashSet<>();

    public XmlScheduleParser(ContentResolver resolver,
                             AliasReader aliasReader,
                             SourceStamp sourceStamp,
                             BufferedInputStream inputStream,
                             int batch,
                             long currentTimestamp) {
        super(resolver, aliasReader, sourceStamp, batch, currentTimestamp);
        this.stream = inputStream;
    }

    @Override
    protected final void doImport() throws IOException {
        try {
            String lang = this.getSource().getLang();
            InputStream decoder = stream;
            if (StreamSignatures.isGzip(stream)) {
                decoder = new GZIPInputStream(stream);
            } else if (StreamSignatures.isXz(stream)) {
                decoder = new XZInputStream(stream);
            }

            SAXParserFactory.newInstance()
                    .newSAXParser()
                    .parse(decoder, new XmltvParser(this, lang));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    @Override
    public final void onChannel(XmltvChannel xmlChannel) {

        // Names are registered for every channel, wanted or not, so that later name lookups can
        // resolve them.
        CachedSource channel = getOrCreateChannel(xmlChannel.getChannelId());

        for (String name : xmlChannel.getDisplayNames()) {
            putChannel(name, channel);
        }

        // A channel is wanted if its id matches, otherwise if any of its display names matches;
        // the name scan stops at the first hit.
        boolean load = isChannelIdWanted(xmlChannel.getChannelId());

        if (!load) {
            for (String name : xmlChannel.getDisplayNames()) {
                if (isChannelWanted(name)) {
                    load = true;
                    break;
                }
            }
        }

        // A channel that already matches this source is not passed on and its id is not recorded,
        // so acceptsChannel stays false for it.
        if(load && !channel.matches(getSource())) {
            ids.add(xmlChannel.getChannelId());
            this.onChannel(channel);
        }
    }

    @Override
    public final void onProgramme(XmltvProgramme program) {
        // Resolves the channel by its XMLTV id, creating it if no channel element was seen, and
        // passes all the programme fields to addProgram.
        addProgram(
                getOrCreateChannel(program.getChannel()).getId(),
                program.getStart(),
                program.getStop(),
                program.getTitle(),
                program.getSubTitle(),
                program.getDescription(),
                program.getIcon(),
                program.getCategories()
        );
    }

    @Override
    public final boolean acceptsChannel(String channelId) {
        return ids.contains(channelId);
    }
}
