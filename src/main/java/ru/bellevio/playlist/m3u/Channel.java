/*
 * Value object for one parsed M3U channel. The reader first builds it from #EXTINF data with id 0
 * and no URL. It then replaces it with copies carrying a new group or user agent as #EXTGRP and
 * #EXTVLCOPT lines arrive. Finally it copies it with a sequential id and the stream URL. Equality
 * and hashing use only id, shift, name, logo, group, tvgName and URL; tvgId, the censored flag and
 * the user agent play no part.
 */
package ru.bellevio.playlist.m3u;

import ru.bellevio.util.ObjectUtils;

/**
 * Parsed TV-channel in playlist 
 *
 */
public final class Channel implements ru.bellevio.playlist.Channel {

	private final int id;
	private final String name;
	private final String logo;
	private final String group;
	private final String tvgId;
	private final String tvgName;
	private final int shift;
	private final String url;
	private final boolean censored;
	private String userAgent;
	
	public Channel(int id, String name, String logo, String group, String tvgId,
			String tvgName, int shift, String url, boolean censored, String userAgent) {
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.group = group;
		this.tvgId = tvgId;
		this.tvgName = tvgName;
		this.shift = shift;
		this.url = url;
		this.censored = censored;
		this.userAgent = userAgent;
	}
	
	public Channel(int id, String name, String logo, String group,
			String tvgId, String tvgName, int shift, boolean censored) {
		this(id, name, logo, group, tvgId, tvgName, shift, null,
				censored, null);
	}
	
	/**
	 * Keeps every field of source except id and URL, which are replaced.
	 */
	public Channel(int id, ru.bellevio.playlist.Channel source, String url) {
		this(id, source.getName(), source.getLogo(), source.getGroup(),
				source.getTvgId(), source.getTvgName(), source.getShift(), url,
				source.isCensored(), source.getUserAgent());
	}
	
	/**
	 * Keeps the parent's id and URL; only the group and user agent change.
	 */
	public Channel(ru.bellevio.playlist.Channel parent, String group, String userAgent) {
		this(parent.getId(), parent.getName(), parent.getLogo(),
				group, parent.getTvgId(), parent.getTvgName(), parent.getShift(),
				parent.getUrl(), parent.isCensored(), userAgent);
	}

	public final int getId() {
		return id;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final String getGroup() {
		return group;
	}
	
	public final String getTvgId() {
		return tvgId;
	}
	
	public final String getTvgName() {
		return tvgName;
	}
	
	public final int getShift() {
		return shift;
	}
	
	public final String getLogo() {
		return logo;
	}

	@Override
	public final boolean isCensored() {
		return censored;
	}
	
	@Override
	public final String getUserAgent() {
		return userAgent;
	}
	
	@Override
	public final boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof Channel))
			return false;
		Channel ch = (Channel)other;
		return ch.id == id &&
				ch.shift == shift && 
				ObjectUtils.equal(ch.name, name) &&
				ObjectUtils.equal(ch.logo, logo) &&
				ObjectUtils.equal(ch.group, group) &&
				ObjectUtils.equal(ch.tvgName, tvgName) &&
				ObjectUtils.equal(ch.url, url);
	}
	
	@Override
	public final int hashCode() {
		// Adds the hashes of the same fields that equals compares, so equal channels hash alike;
		// id 2 and shift 3 with all strings null give 2 * 31 + 3 = 65.
		int h = id * 31 + shift;
		if (name != null)
			h += name.hashCode();
		if (logo != null)
			h += logo.hashCode();
		if (group != null)
			h += group.hashCode();
		if (tvgName != null)
			h += tvgName.hashCode();
		if (url != null)
			h += url.hashCode();
		return h;
	}
	
	@Override
	public final String toString() {
		// For example, id 3 and name News give "3 News"; a null name prints as null.
		return Integer.toString(id) + " " + name;
	}

}
