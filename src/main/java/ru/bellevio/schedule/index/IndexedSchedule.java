package ru.bellevio.schedule.index;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import ru.bellevio.playlist.Channel;
import ru.bellevio.util.Logger;

/**
 * 在内存中保存节目开始时间索引的节目表；节目标题由子类读取。
 */
public abstract class IndexedSchedule implements ScheduleSource
{
	private final long[] offsets;

	private static final String logTag = IndexedSchedule.class.getSimpleName();
	
	public IndexedSchedule(long[] offsets)
	{
		this.offsets = offsets;
	}

	private long offsetAt(int index)
	{
		return index < 0 || index >= this.offsets.length ? -1 : this.offsets[index];
	}
	
	protected abstract String readText(int index) throws IOException;

	@Override
	public void collectEntries(Collection<ScheduleEntry> programs, Channel channel, long start, int max)
	{
		try
		{
			long shift = 3600000L * channel.getShift();
			
			// 查找起始位置
			int startIndex = 0;
	
			if (start > 0)
			{
				startIndex = Arrays.binarySearch(this.offsets, start - shift);
	
				if (startIndex < 0)
					startIndex = ~startIndex - 1;
				if (startIndex < 0)
					startIndex = 0;
			}
			
			if (startIndex < this.offsets.length)
			{
				// 当 max= <0 时，无限制的项数...
				if (max < 0)
					max = Integer.MAX_VALUE;
					
				int index = startIndex;
				long offset = offsetAt(index);

				while (offset != -1 && index - startIndex < max)
				{
					String title = readText(index);
					
					index++;
					long nextOffset = offsetAt(index);
										
					programs.add(new ScheduleEntry(channel, offset + shift, nextOffset + shift, title));
					offset = nextOffset;
				}
			}
		}
		catch (IOException ex)
		{
			Logger.getInstance().logError(logTag, "Failed to read schedule for channel " + channel, ex);
		}
	}
}
