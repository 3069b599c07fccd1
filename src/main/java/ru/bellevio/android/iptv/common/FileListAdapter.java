/*
 * Shows files as list rows, each with a name and a tinted folder or file icon, and labels the
 * parent directory "..". The loader supplies the array through setFiles, with the parent first.
 * The parent row is recognised by comparing each item to the parent directory, which is computed
 * once in the constructor.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

import ru.bellevio.android.iptv.common.util.ColorTinter;

final class FileListAdapter extends ArrayAdapter<File> {
    private final LayoutInflater inflater;
    private final File parentDirectory;

    public FileListAdapter(Context context, File directory) {
        super(context, android.R.layout.simple_list_item_1);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is null for a root directory, and then no row is labelled "..".
        parentDirectory = directory.getParentFile();
    }

    public void setFiles(File[] files) {
        clear();
        // A null result from a failed load leaves the list empty.
        if (files != null) addAll(files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null)
            view = (TextView) inflater.inflate(LayoutIds.file_item, parent, false);

        File directory = getItem(position);

        view.setText(directory.equals(parentDirectory) ?
                ".." :
                directory.getName());

        // isDirectory queries the file system on every bind.
        int iconId = directory.isDirectory() ?
                DrawableIds.folder :
                DrawableIds.file;

        Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
        drawable = ColorTinter.tintDrawable(drawable, getContext());

        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        return view;
    }
}
