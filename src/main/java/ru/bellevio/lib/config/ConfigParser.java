/*
 * Turns a config file into a Config in one pass over a DOM tree. parse loads the whole file,
 * checks the root tag and the version, and then builds the three lists with items, text and
 * isActive. An absent section becomes null, while a present but empty one becomes an empty list. A
 * new DocumentBuilderFactory is made on every call, so nothing carries over between files.
 */
package ru.bellevio.lib.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the config XML that ConfigXmlWriter writes:
 * {@code <IptvConfig version="1">} holding Playlists, EpgSources and UdpProxies.
 */
public final class ConfigParser {

    /** The format version this parser reads. */
    private static final int VERSION = 1;

    /**
     * Fatal problems of the file throw ConfigException; a file that is no XML, or a number that
     * does not parse, throws the parser's exception. errors takes the codes of problems that still
     * let the import go on; this version of the format has none.
     */
    public Config parse(String path, ArrayList<String> errors)
            throws ConfigException, IOException, SAXException, ParserConfigurationException {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(path)).getDocumentElement();
        // The root tag is checked before the version, so a file with any other root fails with
        // ERROR_WRONG_ROOT_TAG whatever attributes it has.
        if (!"IptvConfig".equals(root.getTagName())) {
            throw new ConfigException("ERROR_WRONG_ROOT_TAG");
        }
        int version;
        try {
            // A missing or non-numeric version attribute, such as version="abc", fails parseInt
            // and is reported as ERROR_UNKNOWN_VERSION.
            version = Integer.parseInt(root.getAttribute("version"));
        } catch (NumberFormatException e) {
            throw new ConfigException("ERROR_UNKNOWN_VERSION");
        }
        // With VERSION at 1, version="2" gives ERROR_NEWER_CONFIG_VERSION and version="0" gives
        // ERROR_UNKNOWN_VERSION; only exactly 1 goes on.
        if (version > VERSION) {
            throw new ConfigException("ERROR_NEWER_CONFIG_VERSION");
        } else if (version < VERSION) {
            throw new ConfigException("ERROR_UNKNOWN_VERSION");
        }

        List<Playlist> playlists = null;
        List<Element> items = items(root, "Playlists", "Playlist");
        if (items != null) {
            playlists = new ArrayList<>();
            for (Element e : items) {
                // A Playlist with no AccessTime element passes null to Long.parseLong, which
                // throws NumberFormatException and ends the whole parse.
                playlists.add(new Playlist(text(e, "Name"), text(e, "Url"),
                        Long.parseLong(text(e, "AccessTime"))));
            }
        }
        List<EpgSource> epgSources = null;
        items = items(root, "EpgSources", "EpgSource");
        if (items != null) {
            epgSources = new ArrayList<>();
            for (Element e : items) {
                epgSources.add(new EpgSource(text(e, "Url"), isActive(e)));
            }
        }
        List<UdpProxy> udpProxies = null;
        items = items(root, "UdpProxies", "UdpProxy");
        if (items != null) {
            udpProxies = new ArrayList<>();
            for (Element e : items) {
                // Port and Type must both parse as decimal ints, while a missing Name or Host is
                // stored as null.
                udpProxies.add(new UdpProxy(text(e, "Name"), text(e, "Host"),
                        Integer.parseInt(text(e, "Port")), Integer.parseInt(text(e, "Type")),
                        isActive(e)));
            }
        }
        return new Config(playlists, epgSources, udpProxies);
    }

    /** The item elements of the first section element of that name; null without the section. */
    private static List<Element> items(Element root, String section, String item) {
        // getElementsByTagName searches all descendants, so this takes the first section in
        // document order at any depth. Its items are then taken only from that section's direct
        // children, in order.
        NodeList sections = root.getElementsByTagName(section);
        if (sections.getLength() == 0) {
            return null;
        }
        List<Element> result = new ArrayList<>();
        for (Node n = sections.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && item.equals(n.getNodeName())) {
                result.add((Element) n);
            }
        }
        return result;
    }

    /** The text of the first child element of that name, or null without one. */
    private static String text(Element parent, String tag) {
        // Like the section lookup, this searches all descendants of parent, not just its children.
        // The text is trimmed, so " 8080 " reads as 8080.
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static boolean isActive(Element e) {
        // Only the exact value "true" counts as active; "True", "1" or no attribute at all mean
        // inactive.
        return "true".equals(e.getAttribute("active"));
    }
}
