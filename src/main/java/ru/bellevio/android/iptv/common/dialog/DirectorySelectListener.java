/*
 * Handles OK in the directory dialog by reading the typed name and passing it to the hosting
 * SelectDirectoryActivity's createFolder.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import ru.bellevio.android.iptv.common.SelectDirectoryActivity;
import ru.bellevio.android.iptv.common.ViewIds;

final class DirectorySelectListener implements DialogInterface.OnClickListener {
    final DirectorySelectDialogFragment fragment;

    DirectorySelectListener(DirectorySelectDialogFragment directorySelectDialogFragment) {
        fragment = directorySelectDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        EditText editText = (EditText) fragment.contentView.findViewById(ViewIds.directory_name);

        // The cast requires the fragment to be hosted by a SelectDirectoryActivity; the text is
        // passed as typed, so it may be empty.
        SelectDirectoryActivity activity = (SelectDirectoryActivity) fragment.getActivity();
        activity.createFolder(editText.getText().toString());
    }
}
