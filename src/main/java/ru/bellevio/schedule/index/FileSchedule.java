/*
 * Answers schedule queries for one channel while keeping only the start times and text offsets
 * from a .ndx file in memory. Titles are read from the matching .pdt file on each query. Each
 * collectEntries call opens a PdtReader, lets IndexedSchedule walk the index and call back into
 * readText, then closes the reader.
 */
package ru.bellevio.schedule.index;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import ru.bellevio.playlist.Channel;
import ru.bellevio.source.ByteArraySource;
import ru.bellevio.source.DataSource;
import ru.bellevio.source.FileSource;
import ru.bellevio.util.IoUtils;
import ru.bellevio.util.Logger;

/**
 * Uses little memory: the programme list data is read from disk when it is asked for.
 */
public class FileSchedule extends IndexedSchedule
{
	private static final String logTag = FileSchedule.class.getSimpleName();
	/**
	 * Set only for the length of a collectEntries call; readText dereferences it, so readText
	 * works only inside that call.
	 */
	private PdtReader reader;
	private final int[] textOffsets;
	private final File dataFile;
	
	private FileSchedule(long[] startTimes, int[] textOffsets, File dataFile)
	{
		super(startTimes);
		this.textOffsets = textOffsets;
		this.dataFile = dataFile;
	}

	/**
	 * Synchronized because the reader field is per-call state shared with readText; without it,
	 * concurrent queries could replace or close each other's reader.
	 */
	@Override
	public final synchronized void collectEntries(Collection<ScheduleEntry> programs, Channel channel, long start, int max)
	{
		try
		{
			try
			{
				// An unlimited query reads the whole .pdt into memory at once, while a limited one
				// seeks in the file for each title. Each call builds a new reader, so encoding
				// detection starts afresh per query.
				DataSource source = max == ScheduleIndex.noLimit ? new ByteArraySource(IoUtils.readBytes(this.dataFile)) 
					: new FileSource(this.dataFile);
				
				this.reader = new PdtReader(source);
				
				super.collectEntries(programs, channel, start, max);
			}
			catch (IOException ex)
			{
				Logger.getInstance().logError(logTag, "Failed to read schedule for channel " + channel, ex);
			}
		}
		finally
		{
			if (this.reader != null)
			{
				this.reader.close();
				this.reader = null;
			}
		}
	}

	public static FileSchedule open(File ndxFile, File dataFile) throws IOException
	{
		IndexData data = IndexParser.parse(new ByteArraySource(IoUtils.readBytes(ndxFile)));
		return new FileSchedule(data.getStartTimes(), data.getPositions(), dataFile);
	}
	
	/**
	 * tvgName goes into the file name unchanged; ScheduleCache checks that the resulting path
	 * stays inside its folder.
	 */
	static File ndxFile(File folder, String tvgName)
	{
		return new File(folder, tvgName + IndexParser.ndxSuffix);
	}

	static File pdtFile(File folder, String tvgName)
	{
		return new File(folder, tvgName + PdtReader.pdtSuffix);
	}
	
	@Override
	protected final String readText(int index) throws IOException
	{
		// textOffsets runs parallel to the start times, since both arrays come from the same index
		// entries.
		int textOffset = this.textOffsets[index];
		return this.reader.readString(textOffset);
	}
}
