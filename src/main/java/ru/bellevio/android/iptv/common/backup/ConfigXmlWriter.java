/*
 * Builds a DOM tree with an IptvConfig root carrying version="1" and writes it to a file.
 * createDocument must run first: while doc is null every append method does nothing and save
 * returns false. Each append method adds one container element under the root and one child
 * element per remaining cursor row, reading columns by name, so sections appear in the order the
 * methods are called. save serialises the whole tree with a default Transformer to the given path.
 */
package ru.bellevio.android.iptv.common.backup;

import android.database.Cursor;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.bellevio.util.IoUtils;
import ru.bellevio.util.StringUtils;

/**
 * Класс для генерации  XML файла
 *
 */
public class ConfigXmlWriter {
    private Document doc;
    private Element root;
    private final String simpleName = ConfigXmlWriter.class.getSimpleName();



    /**
     * Создание XML файла
     *
     */
    public boolean createDocument() {

        // Becomes false only on ParserConfigurationException. Calling this again replaces doc and
        // root, which discards anything appended earlier.
        boolean result = true;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            root = doc.createElement("IptvConfig");
            doc.appendChild(root);
            root.setAttribute("version", "1");
        } catch (ParserConfigurationException e) {
            result = false;
        }

        return result;
    }

    /**
     * Сохранение документа в файл
     * @param backupFile путь к файлу
     * @return удалось ли сохранить документ
     */
    public boolean save(String backupFile) {
        // Becomes false on a transform or I/O failure. The stream is closed in finally whether or
        // not writing succeeded, and a partly written file is left on disk after a failure.
        boolean backupOK = true;
        FileOutputStream writer = null;
        if (doc == null) {
            return (false);
        }
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            writer = new FileOutputStream(backupFile);
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);
        } catch (TransformerException te) {
            backupOK = false;
        } catch (IOException ioe) {
            backupOK = false;
        } finally {
            IoUtils.closeQuietly(writer);
        }


        return backupOK;
    }

    /**
     * Добавляем список плейлистов в документ
     *
     * @param cursor данные из БД
     */
    public final void appendPlaylists(Cursor cursor) {

        if (doc == null) {
            return;
        }
        // Индексы колонок курсора
        int nameIndex = 0;
        int urlIndex = 0;
        int timeIndex = 0;
        // With a null cursor the indexes stay 0, but they are never used because the loop below
        // does not run.
        if (cursor != null) {
            nameIndex = cursor.getColumnIndex("name");
            urlIndex = cursor.getColumnIndex("playlist_url");
            timeIndex = cursor.getColumnIndex("playlist_access_time");
        }

        // The container is added even for a null or empty cursor, so the output then has an empty
        // Playlists element.
        Element playlists = doc.createElement("Playlists");
        root.appendChild(playlists);
        // moveToNext continues from the cursor's current position, so a cursor that was already
        // advanced yields only its remaining rows.
        while (cursor != null && cursor.moveToNext()) {

            Element playlist = doc.createElement("Playlist");
            playlists.appendChild(playlist);
            String tmp;
            // A name that StringUtils.isEmpty accepts is written as an empty text node, so every
            // Playlist always has Name, Url and AccessTime children.
            tmp = StringUtils.isEmpty(cursor.getString(nameIndex)) ? "" : cursor.getString(nameIndex);
            Element name = doc.createElement("Name");
            name.appendChild(doc.createTextNode(tmp));
            playlist.appendChild(name);
            tmp = StringUtils.isEmpty(cursor.getString(urlIndex)) ? "" : cursor.getString(urlIndex);
            Element url = doc.createElement("Url");
            url.appendChild(doc.createTextNode(tmp));
            playlist.appendChild(url);
            // The access time is written as decimal text of the stored long value.
            tmp = String.valueOf(cursor.getLong(timeIndex));
            Element accessTime = doc.createElement("AccessTime");
            accessTime.appendChild(doc.createTextNode(tmp));
            playlist.appendChild(accessTime);
        }
    }

    /**
     * Список epg адресов в документ
     *
     * @param cursor данные из БД
     */
    public final void appendEpgSources(Cursor cursor) {
        if (doc == null) {
            return;
        }
        int urlIndex = 0;
        int enabledIndex = 0;
        int typeIndex = 0;
        if (cursor != null) {
            urlIndex = cursor.getColumnIndex("url");
            enabledIndex = cursor.getColumnIndex("enabled");
            typeIndex = cursor.getColumnIndex("type");
        }

        Element epgSources = doc.createElement("EpgSources");
        root.appendChild(epgSources);
        while (cursor != null && cursor.moveToNext()) {
            int type = cursor.getInt(typeIndex);
            // Only rows whose type column equals 2 are exported; other rows add no element at all.
            if (type == 2) {
                Element epgSource = doc.createElement("EpgSource");
                epgSources.appendChild(epgSource);

                // The active attribute is written only when enabled equals 1. It is otherwise left
                // out, never written as false.
                if (cursor.getInt(enabledIndex) == 1) {
                    epgSource.setAttribute("active", "true");
                }

                String tmp = StringUtils.isEmpty(cursor.getString(urlIndex)) ? "" : cursor.getString(urlIndex);
                Element url = doc.createElement("Url");
                url.appendChild(doc.createTextNode(tmp));
                epgSource.appendChild(url);

            }
        }
    }

    /**
     * Список UDP прокси в документ
     *
     * @param cursor данные из БД
     */
    public final void appendUdpProxies(Cursor cursor, long udpId) {
        // udpId selects which row gets active="true": the row whose _id equals it. A udpId that
        // matches no row leaves every UdpProxy without the attribute.
        if (doc == null) {
            return;
        }
        int idIndex = 0;
        int nameIndex = 0;
        int hostIndex = 0;
        int portIndex = 0;
        int typeIndex  = 0;
        if (cursor != null) {
            idIndex = cursor.getColumnIndex("_id");
            nameIndex = cursor.getColumnIndex("name");
            hostIndex = cursor.getColumnIndex("host");
            portIndex = cursor.getColumnIndex("port");
            typeIndex  = cursor.getColumnIndex("type");
        }

        Element udpProxies = doc.createElement("UdpProxies");
        root.appendChild(udpProxies);
        while (cursor != null && cursor.moveToNext()) {
            Element udpProxyElement = doc.createElement("UdpProxy");
            udpProxies.appendChild(udpProxyElement);
            long id = cursor.getLong(idIndex);
            if (udpId == id) {
                udpProxyElement.setAttribute("active","true");
            }

            String tmp = StringUtils.isEmpty(cursor.getString(nameIndex)) ? "" : cursor.getString(nameIndex);
            Element name = doc.createElement("Name");
            name.appendChild(doc.createTextNode(tmp));
            udpProxyElement.appendChild(name);

            tmp = StringUtils.isEmpty(cursor.getString(hostIndex)) ? "" : cursor.getString(hostIndex);
            Element host = doc.createElement("Host");
            host.appendChild(doc.createTextNode(tmp));
            udpProxyElement.appendChild(host);

            // Port and type are written as plain integer text.
            tmp = String.valueOf(cursor.getInt(portIndex));
            Element port = doc.createElement("Port");
            port.appendChild(doc.createTextNode(tmp));
            udpProxyElement.appendChild(port);

            tmp = String.valueOf(cursor.getInt(typeIndex));
            Element type = doc.createElement("Type");
            type.appendChild(doc.createTextNode(tmp));
            udpProxyElement.appendChild(type);
        }
    }
}
