/*
 * Receives parsed channels and programmes; acceptsChannel gates which programmes get built.
 */
package ru.bellevio.epg.xmltv;

public interface XmltvSink {

    void onChannel(XmltvChannel channel);

    void onProgramme(XmltvProgramme programme);

    boolean acceptsChannel(String channelId);
}
