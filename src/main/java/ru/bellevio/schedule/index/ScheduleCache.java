/*
 * Stores each channel's downloaded .ndx and .pdt files in one directory and maps each tvgName to
 * the FileSchedule opened on them. saveIndex writes and registers a schedule, while savePdt only
 * writes, because titles are read from the .pdt at query time. Both files must therefore be in
 * place before a query. ScheduleIndex receives this same map rather than a copy, so later
 * registrations show through it. Names that would resolve outside the directory are refused and
 * logged.
 */
package ru.bellevio.schedule.index;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ru.bellevio.util.IoUtils;
import ru.bellevio.util.Logger;

public class ScheduleCache
{
	private final Map<String, ScheduleSource> schedules;
	private final File directory;
	/**
	 * Always true as constructed, so existing files are rewritten on every save.
	 */
	private final boolean overwrite;
	private static final String logTag = ScheduleCache.class.getSimpleName();

	public ScheduleCache(File directory)
	{
		this.schedules = new HashMap<String, ScheduleSource>();
		this.directory = directory;
		this.overwrite = true;
	}

	public final ScheduleIndex createIndex()
	{
		return new ScheduleIndex(this.schedules);
	}

	/**
	 * Saves the ndx data of the InputStream to disk,<br>
	 * and registers the channel's schedule under tvgName.
	 */
	public final void saveIndex(InputStream indexInputStream, String tvgName)
	{
		File ndxFile = FileSchedule.ndxFile(this.directory, tvgName);

		if (!isInDirectory(ndxFile))
		{
			Logger.getInstance().log(logTag, "Invalid ndx file name for channel " + tvgName);
			return;
		}

		// Save the index file from the stream to disk, if needed.
		if (this.overwrite || !ndxFile.exists())
		{
			FileOutputStream output = null;

			try
			{
				// Only the output is closed here; the input stream stays open for the caller to
				// close.
				output = new FileOutputStream(ndxFile);
				IoUtils.copy(indexInputStream, output);
			}
			catch (IOException ex)
			{
				Logger.getInstance().logError(logTag, "Failed to save ndx file on disk for channel " + tvgName, ex);
			}
			finally
			{
				IoUtils.closeQuietly(output);
			}
		}

		// Create the schedule that reads from disk and is kept in memory.
		try {
			// Runs even when the copy failed, so whatever index is on disk gets opened. If opening
			// fails, only a log entry remains. A repeated save replaces the map entry for that
			// tvgName.
			FileSchedule schedule = FileSchedule.open(ndxFile, FileSchedule.pdtFile(this.directory, tvgName));
			this.schedules.put(tvgName, schedule);
		}
		catch (IOException ex)
		{
			Logger.getInstance().logError(logTag, "Failed to create schedule for channel " + tvgName, ex);
		}
	}
	
	private boolean isInDirectory(File file)
	{
		try
		{
			String base = this.directory.getCanonicalPath();
			// The added separator stops a sibling with the same prefix from passing: with base
			// /data/epg, a file under /data/epg2 would otherwise match. Canonical paths resolve
			// ".." first, and any IOException counts as outside.
			if (!base.endsWith(File.separator))
				base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	public final void clearDirectory()
	{
		IoUtils.deleteChildren(this.directory);
	}
	
	public final void savePdt(InputStream pdtInputStream, String tvgName)
	{
		File pdtFile = FileSchedule.pdtFile(this.directory, tvgName);

		if (!isInDirectory(pdtFile))
		{
			Logger.getInstance().log(logTag, "Invalid pdt file name for channel " + tvgName);
			return;
		}

		if (this.overwrite || !pdtFile.exists())
		{
			FileOutputStream output = null;
			try
			{
				output = new FileOutputStream(pdtFile);
 				// As with the index, the caller keeps ownership of the input stream.
 				IoUtils.copy(pdtInputStream, output);
			}
			catch (IOException ex)
			{
				Logger.getInstance().log(logTag, "Failed to save pdt file on disk for channel " + tvgName);
			}
			finally
			{
				IoUtils.closeQuietly(output);
			}
		}
	}
}
