/*
 * Collects one XMLTV channel's id, display names and icon while XmltvParser reads its element; the
 * package-private constructor leaves creation to this package.
 */
package ru.bellevio.epg.xmltv;

import java.util.ArrayList;

public final class XmltvChannel {

    private String channelId;
    private ArrayList<String> displayNames = new ArrayList<String>();
    private String icon;

    XmltvChannel(String channelId) {
        this.channelId = channelId;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void addDisplayName(String displayName) {
        displayNames.add(displayName);
    }

    /**
     * Returns the live list, so changes made by a caller alter this channel.
     */
    public final ArrayList<String> getDisplayNames() {
        return displayNames;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public final String toString() {
        return channelId;
    }
}
