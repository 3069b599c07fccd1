/*
 * Dialog for adding or editing a proxy server. Arguments present mean edit: newEditInstance stores
 * the row's id and fields, and onCreateDialog prefills the views and picks the edit title. Text
 * watchers validate host and port as the user types, and both dialog buttons go to one
 * ServerSaveClickListener, which validates, saves and dismisses.
 */
package ru.bellevio.android.iptv.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public final class ServerEditDialogFragment extends DialogFragment {

    private ServerSaveClickListener saveListener;

    EditText nameEdit;
    EditText hostEdit;
    EditText portEdit;
    Spinner typeSpinner;
    AlertDialog dialog;
    TextInputLayout hostLayout;
    private TextInputLayout portLayout;

    /**
     * Returns the port or -1. A parse failure leaves port at -1, which also fails the range check;
     * e.g. "70000" parses but exceeds 65535 and "abc" throws, both giving -1 with the error shown,
     * while "8080" clears the error.
     */
    final int validatePort(String text) {
        boolean validate = true;
        int port = -1;
        try {
            port = Integer.parseInt(text);
            portLayout.setErrorEnabled(false);
        } catch (NumberFormatException e) {
            portLayout.setError(getString(StringIds.invalidPort));
            validate = false;
        }
        if (port < 0 || port > 65535) {
            validate = false;
            portLayout.setError(getString(StringIds.invalidPort));
        } else {
            portLayout.setErrorEnabled(false);
        }
        return validate ? port : -1;
    }

    public static ServerEditDialogFragment newInstance() {
        return new ServerEditDialogFragment();
    }

    public static ServerEditDialogFragment newEditInstance(long id, String name, String host, int port, int type) {
        ServerEditDialogFragment f = new ServerEditDialogFragment();
        Bundle args = new Bundle();
        args.putLong("_id", id);
        args.putString("name", name);
        args.putString("host", host);
        args.putInt("port", port);
        args.putInt("type", type);

        f.setArguments(args);
        return f;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.proxyEditDialog, null);

        nameEdit = layout.findViewById(ViewIds.nameEdit);
        hostEdit = layout.findViewById(ViewIds.hostEdit);
        portEdit = layout.findViewById(ViewIds.portEdit);
        typeSpinner = layout.findViewById(ViewIds.typeSpinner);
        hostLayout = layout.findViewById(ViewIds.hostLayout);
        portLayout = layout.findViewById(ViewIds.portLayout);

        // The watchers are added before prefilling, so prefilled host and port values are
        // validated too.
        hostEdit.addTextChangedListener(new FieldTextWatcher(this, hostEdit));
        portEdit.addTextChangedListener(new FieldTextWatcher(this, portEdit));
        Bundle args = getArguments();
        if (args != null) {
            nameEdit.setText(args.getString("name"));
            hostEdit.setText(args.getString("host"));
            portEdit.setText(String.valueOf(args.getInt("port")));
            // The stored type is used directly as the spinner position.
            typeSpinner.setSelection(args.getInt("type"));
        }

        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(args == null ? StringIds.addProxy : StringIds.editProxy)
                .setView(layout)
                .setPositiveButton(StringIds.ok, null)
                .setNegativeButton(StringIds.cancel, null)
                .create();
        // Shown here because getButton returns the buttons only after show; their listeners are
        // then replaced, so the positive click no longer dismisses the dialog by itself.
        dialog.show();
        saveListener = new ServerSaveClickListener(this, args);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(saveListener);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(saveListener);
        return dialog;
    }

}
