package ru.bellevio.schedule.index;

import ru.bellevio.playlist.Channel;

/**
 * 数据载体，表示电视频道上的一个已安排节目： 频道、起始时间、结束时间和标题。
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
