/*
 * A parsed playlist is its channels plus the guide URLs returned by getEpgUrls.
 */
package ru.bellevio.playlist;

public interface Playlist {
	
	public Channel[] getChannels();
	public String[] getEpgUrls();
}
