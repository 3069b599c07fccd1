/*
 * Validates a field of the server edit dialog after each edit: the host field shows a required
 * error when empty and clears it otherwise, and the port field defers to the fragment's
 * validatePort. The watched view's id decides which check runs; any other view is ignored.
 */
package ru.bellevio.android.iptv.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class FieldTextWatcher implements TextWatcher {

    /**
     * The watched view; only its id is read, to pick the check.
     */
    View view;
    final ServerEditDialogFragment fragment;

    public FieldTextWatcher(ServerEditDialogFragment fragment, View v) {
        this.fragment = fragment;
        view = v;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (view.getId() == ViewIds.hostEdit) {
            String host = s.toString();
            if (TextUtils.isEmpty(host)) {
                fragment.hostLayout.setError(fragment.getString(StringIds.hostRequired));
            } else {
                fragment.hostLayout.setErrorEnabled(false);
            }
        } else if (view.getId() == ViewIds.portEdit) {
            fragment.validatePort(s.toString());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Nothing to do
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        //Nothing to do
    }

}
