/*
 * Walks sorted start times to emit schedule entries, and a subclass supplies each title through
 * readText. A query is positioned by binary search on the requested time, adjusted by the
 * channel's hour shift. Each entry ends where the next one begins. An IOException is logged and
 * stops the walk, and entries already added stay in the collection.
 */
package ru.bellevio.schedule.index;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import ru.bellevio.playlist.Channel;
import ru.bellevio.util.Logger;

/**
 * A schedule that holds the index of programme start times in memory; subclasses read the titles.
 */
public abstract class IndexedSchedule implements ScheduleSource
{
	private final long[] startTimes;

	private static final String logTag = IndexedSchedule.class.getSimpleName();
	
	public IndexedSchedule(long[] startTimes)
	{
		this.startTimes = startTimes;
	}

	private long startTimeAt(int index)
	{
		// -1 marks an index past either end, and the walk loop stops on it.
		return index < 0 || index >= this.startTimes.length ? -1 : this.startTimes[index];
	}
	
	protected abstract String readText(int index) throws IOException;

	@Override
	public void collectEntries(Collection<ScheduleEntry> programs, Channel channel, long start, int max)
	{
		try
		{
			long shift = TimeUnit.HOURS.toMillis(channel.getShift());
			
			// Find the start position
			int startIndex = 0;
	
			// A start of 0 or below, as noLimit passes, reads from the first entry.
			if (start > 0)
			{
				// binarySearch needs startTimes sorted ascending. On a miss, ~result minus one
				// picks the programme already running: with times 100, 200, 300 and a start of 250
				// it returns -3, giving index 1.
				startIndex = Arrays.binarySearch(this.startTimes, start - shift);
	
				if (startIndex < 0)
					startIndex = ~startIndex - 1;
				if (startIndex < 0)
					startIndex = 0;
			}
			
			if (startIndex < this.startTimes.length)
			{
				// With max < 0 the number of entries is unlimited...
				if (max < 0)
					max = Integer.MAX_VALUE;
					
				int index = startIndex;
				long startTime = startTimeAt(index);

				// A max of 0 yields nothing; otherwise at most max entries are read from
				// startIndex.
				while (startTime != -1 && index - startIndex < max)
				{
					String title = readText(index);
					
					index++;
					long nextStartTime = startTimeAt(index);
										
					// Stored times carry no shift: the shift came off the search key and goes back
					// onto each emitted time.
					programs.add(new ScheduleEntry(channel, startTime + shift, nextStartTime + shift, title));
					startTime = nextStartTime;
				}
			}
		}
		catch (IOException ex)
		{
			Logger.getInstance().logError(logTag, "Failed to read schedule for channel " + channel, ex);
		}
	}
}
