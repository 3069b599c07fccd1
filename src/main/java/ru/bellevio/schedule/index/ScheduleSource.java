/*
 * A source that appends a channel's schedule entries from a given time, up to max of them, into a
 * collection the caller supplies.
 */
package ru.bellevio.schedule.index;

import java.util.Collection;

import ru.bellevio.playlist.Channel;

public interface ScheduleSource
{
	public void collectEntries(Collection<ScheduleEntry> programs, Channel channel, long start, int max);
}
