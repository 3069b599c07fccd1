/*
 * Shows a confirm/cancel dialog whose body is the checkbox_dialog layout. CheckBoxConfirmListener
 * and CheckBoxCancelListener are attached to the two buttons, each given this fragment.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.ViewIds;

/**
 * Dialog with check box
 */

public final class CheckBoxDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateDialog, so it is null until the dialog has been built; package-private,
     * so other classes in this package can read its state.
     */
    CheckBox checkBox;

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // getActivity must return a host here; the inflater comes from it, and the view is
        // inflated with a null parent because setView attaches it.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.checkbox_dialog, null);
        checkBox = (CheckBox) view.findViewById(ViewIds.checkbox);

        return new AlertDialog.Builder(getActivity())
                // Use the Builder class for convenient dialog construction
                .setTitle(StringIds.checkbox_dialog_title)
                .setView(view)  // настраиваем внешний вид диалога
                .setPositiveButton(StringIds.checkbox_dialog_confirm, new CheckBoxConfirmListener(this))
                .setNegativeButton(StringIds.checkbox_dialog_cancel, new CheckBoxCancelListener(this))
                .create();  // создаём диалоговое окно
    }
}
