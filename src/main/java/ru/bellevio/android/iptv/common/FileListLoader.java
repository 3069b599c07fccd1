/*
 * Lists a directory off the main thread, keeps the last result and reloads when the directory
 * changes. onStartLoading hands back the cached array and starts a DirectoryObserver whose events
 * mark the content as changed. It forces a load if the content changed or nothing is cached.
 * loadInBackground returns the filtered entries, sorted and preceded by the parent directory.
 * onReset drops the cache and stops the observer.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.os.FileObserver;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.Arrays;

final class FileListLoader extends AsyncTaskLoader<File[]> {

    private final File directory;
    private File[] cachedFiles;
    private FileObserver observer;

    public FileListLoader(Context context, File directory) {
        super(context);
        this.directory = directory;
    }

    private void cacheAndDeliver(File[] files) {
        cachedFiles = files;

        // A result that arrives while stopped is only cached, and it is delivered on the next
        // start.
        if (isStarted()) {
            super.deliverResult(files);
        }
    }

    @Override
    public void deliverResult(File[] files) {
        cacheAndDeliver(files);
    }

    @Override
    public File[] loadInBackground() {
        // A null result means the path is missing or is not a directory, and the callbacks then
        // empty the list.
        if (directory == null || !directory.exists() || !directory.isDirectory())
            return null;

        File[] files = directory.listFiles(DirectoryFragment.fileFilter);
        if (files == null) {
            // listFiles returns null on an I/O error. An empty array still lets the parent entry
            // be added.
            files = new File[]{};
        } else {
            Arrays.sort(files, DirectoryFragment.comparator);
        }

        File parent = directory.getParentFile();
        // Example: for /a/b with entries x and y, the result is [/a, x, y]. For a root directory
        // no parent is added.
        if (parent != null) {
            File[] newFiles = new File[files.length + 1];
            newFiles[0] = parent;
            System.arraycopy(files, 0, newFiles, 1, files.length);
            files = newFiles;
        }

        return files;
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        if (cachedFiles != null) {
            cachedFiles = null;
        }

        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedFiles != null) {
            cacheAndDeliver(cachedFiles);
        }

        if (observer == null) {
            observer = new DirectoryObserver(this, directory.getAbsolutePath());
            observer.startWatching();
        }

        // takeContentChanged also clears the changed flag, so a single change causes a single
        // reload.
        if (takeContentChanged() || cachedFiles == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
