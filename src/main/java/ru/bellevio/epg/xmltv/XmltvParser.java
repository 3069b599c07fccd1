/*
 * Turns a SAX stream of XMLTV elements into XmltvChannel and XmltvProgramme objects and hands them
 * to an XmltvSink. startElement opens a channel when it has an id, or a programme when the sink
 * accepts its channel and both times are present. characters buffers text only while one of these
 * is open. endElement stores the trimmed text in the matching field and passes the finished object
 * to the sink at its closing tag. The text buffer is cleared at every start and end tag, so at
 * each end tag it holds just the text since the previous tag.
 */
package ru.bellevio.epg.xmltv;

import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for XMLTV data.
 */
public final class XmltvParser extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();
    private final XmltvSink sink;
    private XmltvChannel currentChannel = null;
    private final XmltvDateParser dateParser = new XmltvDateParser();
    private XmltvProgramme currentProgramme = null;
    /**
     * Preferred language, handed to each programme to choose among translated title, sub-title and
     * desc elements.
     */
    private final String lang;

    public XmltvParser(XmltvSink sink, String lang) {
        this.sink = sink;
        this.lang = lang;
    }

    /**
     * Without both start and stop it returns null, so currentProgramme stays null and that
     * programme's children are ignored; a bad time aborts the whole parse as a SAXException. For
     * back-to-back accepted programmes, one stop and the next start are parsed in a row, so when
     * they are equal the date parser returns its cached value.
     */
    private XmltvProgramme createProgramme(String channelId, Attributes attrs) throws SAXException {
        String startText = attrs.getValue("start");
        String stopText = attrs.getValue("stop");
        if (startText != null && stopText != null) {
            try {
                long start = dateParser.parseTime(startText);
                long stop = dateParser.parseTime(stopText);
                return new XmltvProgramme(channelId, start, stop, lang);
            } catch (ParseException e) {
                throw new SAXException(e);
            }
        }

        return null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // XML parsing is single threaded, no need for StringBuffer here
        if (currentProgramme != null || currentChannel != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (currentProgramme != null) {
            if (qName.equals("programme")) {
                // Sent only at the closing tag, after every child field has been filled.
                sink.onProgramme(currentProgramme);
                currentProgramme = null;
            }
            else if (qName.equals("title")) {
                currentProgramme.setTitle(text.toString().trim());
            }
            else if (qName.equals("sub-title")) {
                currentProgramme.setSubTitle(text.toString().trim());
            }
            else if (qName.equals("desc")) {
                currentProgramme.setDescription(text.toString().trim());
            }
            else if (qName.equals("category")) {
                currentProgramme.addCategory(text.toString().trim());
            }
        }

        if (currentChannel != null) {
            if (qName.equals("display-name")) {
                currentChannel.addDisplayName(text.toString().trim());
            } else if (qName.equals("channel")) {
                sink.onChannel(currentChannel);
                currentChannel = null;
            }
        }

        text.setLength(0);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
    	if (currentProgramme != null) {
            if (qName.equals("icon")) {
                String src = attrs.getValue("src");
                if (src != null) {
                    currentProgramme.setIcon(src);
                }
            }
            else if (qName.equals("title")) {
                // The language is set before the title's text arrives in endElement, so it can
                // clear an earlier title and let this one be stored.
                currentProgramme.setTitleLang(attrs.getValue("lang"));
            }
            else if (qName.equals("sub-title")) {
                currentProgramme.setSubTitleLang(attrs.getValue("lang"));
            }
            else if (qName.equals("desc")) {
                currentProgramme.setDescriptionLang(attrs.getValue("lang"));
            }
        }

    	if (qName.equals("programme")) {
            String channelId = attrs.getValue("channel");
            if (channelId != null && sink.acceptsChannel(channelId)) {
                currentProgramme = createProgramme(channelId, attrs);
            }
        } else if (qName.equals("channel")) {
            String channelId = attrs.getValue("id");
            if (channelId != null) {
                currentChannel = new XmltvChannel(channelId);
            }
        }

        if (currentChannel != null) {
        	if (qName.equals("icon")) {
                String src = attrs.getValue("src");
                if (src != null) {
                    currentChannel.setIcon(src);
                }
            }
        }

        text.setLength(0);
    }
}
