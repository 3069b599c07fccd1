/*
 * Runs one background refresh for a FileSync. It downloads into a .tmp file only if the remote
 * copy changed since the local file's timestamp, then renames that file to .new under the owner's
 * lock for getFile to pick up.
 */
package ru.bellevio.android.iptv.common.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import ru.bellevio.util.IoUtils;

final class FileSyncTask implements Runnable
{
	final FileSync owner;
	
	FileSyncTask(FileSync owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		try
		{
			final File tempFile = owner.getSuffixedFile(".tmp");
			final File newFile = owner.getSuffixedFile(".new");
			tempFile.delete();

			try
			{
				if (IoUtils.downloadIfModifiedSince(tempFile, owner.url, owner.file.lastModified()))
				{
					synchronized (owner.lock)
					{
						newFile.delete();
						tempFile.renameTo(newFile);
					}
				}
				
				owner.updateLastSync();
			}
			catch (IOException e)
			{
				Log.w(FileSync.logTag, "File sync failed for '" + owner.url + "'", e);
				tempFile.delete();
			}
		}
		catch (Throwable t)
		{
			Log.w("Syncronization failed", t);
		}
		finally
		{
			// Clears the syncing mark in every outcome, so a later getFile can start another sync.
			FileSync.syncing.remove(owner.file);
		}
	}
}
