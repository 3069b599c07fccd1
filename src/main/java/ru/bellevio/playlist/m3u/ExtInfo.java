/*
 * Pairs an #EXTINF title with its attributes; the parser gives a null title and an empty map when
 * the text has no comma.
 */
package ru.bellevio.playlist.m3u;

import java.util.Map;

/**
 * Parser result for #EXTINF line.
 */
public final class ExtInfo {
	private String title;
	private Map<String, String> attributes;
	
	public ExtInfo(String title, Map<String, String> attributes) {
		this.title = title;
		this.attributes = attributes;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final Map<String, String> getAttributes() {
		return attributes;
	}
}
