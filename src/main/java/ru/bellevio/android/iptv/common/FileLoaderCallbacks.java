/*
 * Connects a DirectoryFragment to its FileListLoader. It creates the loader for the fragment's
 * directory, puts each result into the fragment's adapter, and empties the adapter when the loader
 * is reset.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.io.File;

final class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks<File[]> {
    final DirectoryFragment fragment;

    FileLoaderCallbacks(DirectoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<File[]> onCreateLoader(int id, Bundle args) {
        return new FileListLoader(fragment.getActivity(), fragment.directory);
    }

    @Override
    public void onLoadFinished(Loader<File[]> loader, File[] files) {
        fragment.adapter.setFiles(files);

        // The list animates in only while the fragment is resumed; otherwise it appears at once.
        if (fragment.isResumed()) {
            fragment.setListShown(true);
        } else {
            fragment.setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<File[]> loader) {
        fragment.adapter.setFiles(null);
    }
}
