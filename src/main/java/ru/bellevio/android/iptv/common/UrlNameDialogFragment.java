/*
 * Base dialog with URL and name fields, whose subclasses supply the title and the save action. The
 * arguments "url" and "name" prefill the fields. OK runs SaveClickListener, which reads the fields
 * and calls onSave; Cancel does nothing more.
 */
package ru.bellevio.android.iptv.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Диалог с полями урл и название.
 */
public abstract class UrlNameDialogFragment extends DialogFragment {
    /**
     * Package-private so that SaveClickListener can read it; null until onCreateDialog has run.
     */
    TextView urlField;
    TextView nameField;

    protected abstract String getTitle();
    protected abstract void onSave(String url, String name);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View v = inflater.inflate(LayoutIds.urlNameDialog, null);
        urlField = (TextView) v.findViewById(ViewIds.url);
        nameField = (TextView) v.findViewById(ViewIds.name);

        Bundle b = getArguments();
        if (b != null) {
            urlField.setText(b.getString("url"));
            nameField.setText(b.getString("name"));
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setView(v)
                .setPositiveButton(StringIds.ok, new SaveClickListener(this)
                )
                .setNegativeButton(StringIds.cancel, new CancelClickListener(this)
                )
                .create();
    }
}
