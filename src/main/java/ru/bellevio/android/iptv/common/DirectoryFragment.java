/*
 * Lists the entries of one directory and passes a tapped entry to the hosting activity, which must
 * implement FileSelectListener. onCreate picks the directory from the "path" argument, falling
 * back to external storage. onActivityCreated creates the adapter and starts loader 0, whose
 * FileLoaderCallbacks fill the adapter and reveal the list. FileListLoader reads the static filter
 * and comparator while listing, and reloadFiles restarts the same loader to read the directory
 * again.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

public final class DirectoryFragment extends ListFragment {
    static final FileFilter fileFilter = new FileListFilter();

    static Comparator<File> comparator = new FileComparator();

    private FileSelectListener listener;
    File directory;
    FileListAdapter adapter;

    private final FileLoaderCallbacks loaderCallbacks = new FileLoaderCallbacks(this);

    /** Create a new instance of DirectoryFragment, initialized to
     * show the directory at 'path'. */
    public static DirectoryFragment newInstance(String path) {
        DirectoryFragment f = new DirectoryFragment();

        // Supply path as an argument.
        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);

        return f;
    }

    public void reloadFiles() {
        // restartLoader replaces the loader and its cached list, so the directory is read again
        // even without a change event.
        getLoaderManager().restartLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new FileListAdapter(getActivity(), directory);
        setListAdapter(adapter);
        // The list shows its progress state until the first load finishes.
        setListShown(false);

        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement FileSelectListener fails here with a ClassCastException.
        listener = (FileSelectListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            String path = args.getString("path");
            // A missing "path" value and missing arguments both fall back to external storage.
            directory = path == null ?
                    Environment.getExternalStorageDirectory() :
                    new File(path);
        } else {
            directory = Environment.getExternalStorageDirectory();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        FileListAdapter listAdapter = (FileListAdapter) list.getAdapter();
        if (listAdapter != null) {
            File file = listAdapter.getItem(position);

            // The clicked entry may be the parent directory, which the loader places first.
            listener.onFileSelected(file);
        }
    }
}
