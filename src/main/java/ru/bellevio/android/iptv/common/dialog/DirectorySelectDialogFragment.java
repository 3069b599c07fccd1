/*
 * Asks for a new directory name: the directory_dialog layout is shown with Cancel and OK buttons,
 * and OK hands the entered name to DirectorySelectListener.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.StringIds;

/**
 * Dialog for directory select
 */


public final class DirectorySelectDialogFragment extends DialogFragment {
    /**
     * Kept after onCreateDialog so DirectorySelectListener can find the directory_name field in it
     * when OK is pressed; null before the dialog is created.
     */
    View contentView;

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(LayoutIds.directory_dialog, null);

        // Cancel has a null listener, so it only dismisses.
        return new AlertDialog.Builder(getActivity())
                // Use the Builder class for convenient dialog construction
                .setView(contentView)  // настраиваем внешний вид диалога
                .setNegativeButton(StringIds.cancel, null)
                .setPositiveButton(StringIds.ok, new DirectorySelectListener(this))
                .create();  // создаём диалоговое окно
    }


}
