/*
 * Decodes a little-endian index: a 16-bit entry count, then for each entry a skipped 16-bit value,
 * a 64-bit timestamp converted to milliseconds, and a 16-bit text position widened past 65535. The
 * source is closed on every path. If the stream ends early, the arrays are cut to the entries read
 * in full.
 */
package ru.bellevio.schedule.index;

import java.io.IOException;
import java.util.TimeZone;

import ru.bellevio.source.DataSource;

/**
 * Turns the bytes read from a .ndx file stream into arrays of ints and longs.
 */
public final class IndexParser
{
	public static String ndxSuffix = ".ndx";
	
	public static IndexData parse(DataSource source) throws IOException
	{
		try
		{
			// Read the header for the number of entries
			int items = source.readUnsignedShortLE();
			
			long[] startTimes = new long[items];
			int[] positions = new int[items];
			int lastPosition = 0;
			int carry = 0;
			int i = 0;
			
			try
			{
				for (i = 0; i < items; i++)
				{
					// Skip an unused value
					source.readUnsignedShortLE();

					// The date becomes milliseconds and is adjusted for the time zone.
					long filetime = source.readIntLE() & 0xffffffffL;
					// The low half was masked to unsigned, so a low word with its top bit set adds
					// its full value instead of subtracting.
					filetime += (long) source.readIntLE() << 32;
					filetime /= 10000;
					filetime -= 11644473600000L;
					long time = filetime;
					long gmtOffset = TimeZone.getDefault().getOffset(time);

					// Subtracts the default time zone's offset at that instant from each stored
					// time.
					startTimes[i] = time - gmtOffset;

					// Position data, an unsigned 16-bit integer
					int position = source.readUnsignedShortLE();

					// A negative difference is compensated.
					if (carry + position < lastPosition)
					{
						// Positions only grow, so a smaller raw value means the 16-bit counter
						// wrapped: after 65000, a raw 200 raises carry to 65536 and yields 65736.
						// Each entry can account for one wrap.
						carry += 65536;
					}

					lastPosition = carry + position;

					positions[i] = lastPosition;
				}
			}
			catch (IOException e)
			{
				// i is the entry whose read failed, so entries 0 to i-1 are kept and a half-read
				// entry is dropped; a failure while reading the count itself propagates.
				long[] newStartTimes = new long[i];
				int[] newPositions = new int[i];

				System.arraycopy(startTimes, 0, newStartTimes, 0, newStartTimes.length);
				System.arraycopy(positions, 0, newPositions, 0, newPositions.length);

				startTimes = newStartTimes;
				positions = newPositions;
			}

			return new IndexData(startTimes, positions);
		}
		finally
		{
			source.close();
		}
	}
}
