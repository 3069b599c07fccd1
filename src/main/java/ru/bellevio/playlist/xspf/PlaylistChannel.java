/*
 * Holds one track read from an XSPF playlist. The XML handler fills it in through package-private
 * setters, and it is then read through the Channel interface. Values the format does not carry,
 * such as the TVG id, shift, user agent and censoring, get fixed answers. The schedule lookup key
 * is derived from the title alone.
 */
package ru.bellevio.playlist.xspf;

import ru.bellevio.playlist.Channel;
import ru.bellevio.util.StringUtils;

public final class PlaylistChannel implements Channel
{
	/**
	 * The position among kept tracks, counted from 1, which the handler assigns when the track
	 * element starts.
	 */
	private final int number;
	private String title;
	private String logo;
	private String location;
	private String group;
	
	PlaylistChannel(int number)
	{
		this.number = number;
	}

	@Override
	public final int getId() { return this.number; }

	final void setLocation(String location) { this.location = location; }

	/**
	 * A track without a title is named by its location, as an M3U URL line without EXTINF is.
	 */
	@Override
	public final String getName() { return this.title != null ? this.title : this.location; }

	final void setTitle(String title) { this.title = title; }

	@Override
	public final String getUrl() { return this.location; }

	final void setLogo(String logo) { this.logo = logo; }

	@Override
	public final String getGroup() { return this.group; }
	
	final void setGroup(String group) { this.group = group; }

	@Override
	public final String getTvgId() { return null; }

	/**
	 * Passes the title through StringUtils.toLower and trims it to form the key that ScheduleIndex
	 * looks schedules up by. Unlike getName it does not fall back to the location, so an untitled
	 * track has no key.
	 */
	@Override
	public final String getTvgName()
	{
		return this.title == null ? null : StringUtils.toLower(this.title).trim();
	}

	/**
	 * Always 0, so IndexedSchedule applies no hour shift to these channels.
	 */
	@Override
	public final int getShift() { return 0; }

	@Override
	public final String getLogo() { return this.logo; }

	@Override
	public final boolean isCensored() { return false; }

	@Override
	public final String getUserAgent() { return null; }

	/**
	 * With no title, StringBuilder appends the text "null" after the number.
	 */
	@Override
	public final String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append(this.number);
		s.append(' ');
		s.append(this.title);
		return s.toString();
	}
}
