/*
 * Deletes a file or a whole directory tree through IoUtils.deleteRecursively when the thread runs.
 */
package ru.bellevio.android.iptv.common.util;

import java.io.File;

import ru.bellevio.util.IoUtils;

final class FileDeleteThread extends Thread
{
	final File file;

	FileDeleteThread(String threadName, File file)
	{
		super(threadName);
		this.file = file;

	}

	public final void run()
	{
		IoUtils.deleteRecursively(file);
	}
}
