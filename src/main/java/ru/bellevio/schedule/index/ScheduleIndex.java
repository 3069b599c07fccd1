/*
 * Finds a channel's schedule by its TVG name in the map shared with ScheduleCache and collects all
 * of its entries.
 */
package ru.bellevio.schedule.index;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.bellevio.playlist.Channel;

/**
 * Provides schedule data for TV channels.
 */
public final class ScheduleIndex
{
	private final Map<String, ScheduleSource> schedules;
	
	public ScheduleIndex(Map<String, ScheduleSource> schedules)
	{
		this.schedules = schedules;
	}
	
	/**
	 * Passed as both start and max: a start of -1 reads from the first entry, a max of -1 is
	 * unlimited, and FileSchedule loads the whole .pdt when max equals this value.
	 */
	public static int noLimit = -1;

	public final List<ScheduleEntry> entriesFor(Channel channel)
	{
		List<ScheduleEntry> programs = new ArrayList<ScheduleEntry>();

		// For PlaylistChannel the key comes from the title; a channel with no registered schedule
		// gets an empty list.
		ScheduleSource schedule = this.schedules.get(channel.getTvgName());
		
		if (schedule != null)
			schedule.collectEntries(programs, channel, noLimit, noLimit);
		
		return programs;
	}
}
