/*
 * Holds the parallel arrays parsed from an index: start time i goes with text position i.
 */
package ru.bellevio.schedule.index;

public final class IndexData 
{
	private final long[] startTimes;
	private final int[] positions;

	IndexData(long[] startTimes, int[] positions)
	{
		this.startTimes = startTimes;
		this.positions = positions;
	}
	
	final long[] getStartTimes() { return this.startTimes; }
	
	final int[] getPositions() { return this.positions; }
}
