/*
 * An immutable programme slot on a channel, with start and end times and a title, plus a
 * comparator by start time and a shared empty array.
 */
package ru.bellevio.schedule;

import java.util.Comparator;

import ru.bellevio.playlist.Channel;

public final class ProgramSlot
{
	private final Channel channel;
	private final long start;
	private final long end;
	private final long id;
	private final String title;
	
	public static final Comparator<ProgramSlot> START_ORDER = new ProgramStartComparator();
	public static final ProgramSlot[] EMPTY = new ProgramSlot[0]; 
	
	public ProgramSlot(Channel channel, long start, long end, String title, long id)
	{
		this.channel = channel;
		this.start = start;
		this.end = end;
		this.title = title;
		this.id = id;
	}
	
	/**
	 * Maps time onto 0..scale linearly and clamps it at both ends; with start 1000, end 2000,
	 * scale 100 and time 1500 it gives 50. The clamps are checked first, so a zero-length slot
	 * returns 0 or scale and never divides by zero.
	 */
	public final int scaledPosition(long time, int scale)
	{
		return time <= this.start ? 0 : time >= this.end ? scale : (int)(scale * (time - this.start) / (this.end - this.start)); 
	}
	
	public final Channel getChannel() { return this.channel; }
	
	public final long getStart() { return this.start; }
	
	public final long getEnd() { return this.end; }
	
	public final String getTitle() { return this.title; }
}
