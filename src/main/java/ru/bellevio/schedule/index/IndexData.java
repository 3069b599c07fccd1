package ru.bellevio.schedule.index;

public final class IndexData 
{
	private final long[] offsets;
	private final int[] positions;

	IndexData(long[] offsets, int[] positions)
	{
		this.offsets = offsets;
		this.positions = positions;
	}
	
	final long[] getOffsets() { return this.offsets; }
	
	final int[] getPositions() { return this.positions; }
}
