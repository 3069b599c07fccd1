/*
 * Orders programme slots by ascending start time.
 */
package ru.bellevio.schedule;

import java.util.Comparator;

final class ProgramStartComparator implements Comparator<ProgramSlot> 
{
	@Override
	public final int compare(ProgramSlot lhs, ProgramSlot rhs)
	{
		long l = lhs.getStart();
		long r = rhs.getStart();

		// Compares instead of subtracting, because a long difference cast to int could overflow
		// and flip the sign.
		return l < r ? -1 : (l == r ? 0 : 1);
	}
}
