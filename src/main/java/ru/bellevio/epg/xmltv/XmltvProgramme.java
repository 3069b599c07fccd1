/*
 * Holds one programme's channel, its time span in epoch milliseconds and the text fields that
 * XmltvParser fills in. Title, sub-title and description each keep the first version whose
 * language matches filterLang, ignoring case, or else the last version seen. With a null
 * filterLang the last version always wins.
 */
package ru.bellevio.epg.xmltv;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.bellevio.util.StringUtils;

public final class XmltvProgramme {

    private final String channel;
    private final long start;
    private final long stop;
    private String title;
    private String subTitle;
    private String description;
    private ArrayList<String> categories;
    private String titleLang;
    private String icon;
    private final String filterLang;
    private String descriptionLang;
    private String subTitleLang;

    public XmltvProgramme(String channel, long start, long stop, String filterLang) {
        this.channel = channel;
        this.start = start;
        this.stop = stop;
        this.filterLang = filterLang;
    }

    private boolean matchesFilterLang(String lang) {
        return filterLang == null ? false : filterLang.equalsIgnoreCase(lang);
    }

    public final String getChannel() {
        return channel;
    }

    /**
     * Example with filterLang "ru" and the titles en "News", ru "Vesti", de "Nachr": en sets
     * titleLang to en and clears title, so setTitle stores News. At ru, en does not match, so the
     * title is cleared again and Vesti is stored. At de, ru matches and the method returns, and
     * setTitle keeps Vesti because title is no longer null.
     */
    public final void setTitleLang(String titleLang) {
        if (matchesFilterLang(this.titleLang)) return;
        this.titleLang = titleLang;
        this.title = null;
    }

    public final long getStart() {
        return start;
    }

    /**
     * Only fills an empty title, so the text stays tied to the last language that setTitleLang
     * accepted.
     */
    public final void setTitle(String title) {
        if (this.title == null)
            this.title = title;
    }

    public final long getStop() {
        return stop;
    }

    public final void setSubTitleLang(String subTitleLang) {
        if (matchesFilterLang(this.subTitleLang)) return;
        this.subTitleLang = subTitleLang;
        this.subTitle = null;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSubTitle(String subTitle) {
        if (this.subTitle == null)
            this.subTitle = subTitle;
    }

    public final String getSubTitle() {
        return subTitle;
    }

    public final void setDescriptionLang(String descriptionLang) {
        if (matchesFilterLang(this.descriptionLang)) return;
        this.descriptionLang = descriptionLang;
        this.description = null;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        if (this.description == null)
            this.description = description;
    }

    /**
     * Null until a non-empty category has been added.
     */
    public final List<String> getCategories() {
        return categories;
    }

    public final void addCategory(String category) {
        if (StringUtils.isEmpty(category)) return;

        if (categories == null) {
            categories = new ArrayList<String>();
        }
        categories.add(category);
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Dates print in the default time zone through Date.toString.
        sb.append(new Date(start));
        sb.append(" - ");
        sb.append(new Date(stop));
        sb.append(' ');

        if (title != null) {
            sb.append(' ');
            sb.append(title);
        }

        return sb.toString();
    }
}
