/*
 * Immutable record of one programme returned by a schedule query, with start and end in
 * milliseconds as IndexedSchedule computes them, and a shared empty array.
 */
package ru.bellevio.schedule.index;

import ru.bellevio.playlist.Channel;

/**
 * Data holder for one scheduled programme of a TV channel: channel, start time, end time and title.
 */
public final class ScheduleEntry
{
	private final Channel channel;
	private final long startTime;
	private final long endTime;
	private final String title;
	public static final ScheduleEntry[] EMPTY = new ScheduleEntry[0];

	public ScheduleEntry(Channel channel, long startTime, long endTime, String title)
	{
		this.channel = channel;
		this.startTime = startTime;
		this.endTime = endTime;
		this.title = title;
	}

	public final long getStartTime() { return this.startTime; }

	public final long getEndTime() { return this.endTime; }

	public final String getTitle() { return this.title; }
}
