/*
 * Read-only view of one playlist channel: URL, name, group, tvg fields, logo, shift, censored flag
 * and user agent.
 */
package ru.bellevio.playlist;

public interface Channel {
	
	static Channel[] EMPTY = new Channel[0];
	
	public int getId();
	public String getName(); 
	public String getUrl();
	public String getGroup();
	public String getTvgId();
	public String getTvgName();
	public int getShift();
	public String getLogo();
	public boolean isCensored();
	public String getUserAgent();
}
