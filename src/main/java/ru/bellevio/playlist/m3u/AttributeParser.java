/*
 * Turns the text after an #EXTINF tag into a title and an ordered attribute map: parseExtInf finds
 * the comma that ends the attributes, cleans the title, and hands the part before the comma to
 * parseAttributes. The tokenizer keeps its progress in instance fields that each call resets, so
 * one instance must not serve overlapping calls.
 */
package ru.bellevio.playlist.m3u;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses Extended M3U file attributes.
 */
public final class AttributeParser {
	
	private final StringBuilder buffer = new StringBuilder();
	private LinkedHashMap<String, String> attributes;
	private String key;
	private String value;
	private String title;

	private void takeKey() {
		if (buffer.length() > 0) {
			key = buffer.toString();
			buffer.setLength(0);
		}
	}
	
	private void putPair() {
		value = buffer.toString();
		attributes.put(key, value);
		key = null;
		value = null;
		buffer.setLength(0);
	}
	
	private void flushToken() {
		if (key == null) {
			takeKey();
		} else if (buffer.length() > 0){
			putPair();
		}
	}
	
	/**
	 * Parses #EXTINF line
	 * @param s input
	 * @return parsed ExtInf
	 */
	public final ExtInfo parseExtInf(String s) {
		int comma = -1;
		final int len = s.length();
		// A trailing quote marks a quoted title, so the comma is sought before its opening quote:
		// for -1 a="x","News, 24" the title becomes News, 24 rather than 24".
		if (len > 0 && s.charAt(len - 1) == '"') {
			int i = len - 2;
			while (i >= 0)
				if (s.charAt(i--) == '"') {
					comma = s.lastIndexOf(',', i);
					break;
				}
		}
		
		if (comma == -1) {
			comma = s.lastIndexOf(',');
		}
		
		if (comma == -1) {
			return new ExtInfo(null, Collections.<String, String>emptyMap());
		}
		
		String title = s.substring(comma + 1).
				replaceAll("(?i)\\[\\/?color.*?\\]|\\[\\/?b\\]|\\[\\/?i\\]", "").
				trim(); // strip [color], [b] and [i] tags

		// Trim only one pair of quotes.
		if (title.length() > 1 && title.charAt(0) == '"' &&
				title.charAt(title.length() - 1) == '"') {
			title = title.substring(1, title.length() - 1);
		}

		// Remove leading "," and spaces if any
		for (int i = 0; i < title.length(); ++i) {
			char ch = title.charAt(i);
			if (ch != ',' && ch != ' ') {
				title = title.substring(i);
				break;
			}
		}

		Map<String, String> attributes = parseAttributes(s.substring(0, comma));
		return new ExtInfo(title, attributes);
	}
	
	/**
	 * Parse attributes between #EXTINF and title.
	 * 
	 * @param s input
	 * @return parsed attributes
	 */
	public final Map<String, String> parseAttributes(String s) {
		attributes = new LinkedHashMap<>();
		key = null;
		value = null;
		title = null;
		buffer.setLength(0);
		
		char quote = 0;
		// The quote that opens a value, ' or ", is the only one that closes it. Outside quotes,
		// '=' ends a key and a space stores a pending unquoted value, so a="x" b=y yields {a=x,
		// b=y}. A bare word like -1 becomes a key that the next key overwrites.
		for (int i = 0; i < s.length(); ++i) {
			final char ch = s.charAt(i);
			if (ch == '"' || ch == '\'') {
				if (quote == 0) {
					quote = ch;
					continue;
				} else if (quote == ch) {
					putPair();
					quote = 0;
					continue;
				}
			}
			
			if (quote == 0) {
				if (ch == '=') {
					takeKey();
					continue;
				} else if (ch == ' ') {
					flushToken();
					continue;
				}
			}
			buffer.append(ch);
		}
		flushToken();

		return new ExtInfo(title, attributes).getAttributes();
	}
}
