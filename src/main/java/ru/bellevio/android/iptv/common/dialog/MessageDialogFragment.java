/*
 * Shows a single message with an OK button. newInstance stores the text in the arguments under
 * MESSAGE_KEY, and onCreateDialog reads it back from there. Because it lives in the arguments, the
 * message survives the fragment being recreated.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.bellevio.android.iptv.common.StringIds;

/**
 * Dialog with message
 */

public final class MessageDialogFragment extends DialogFragment {
    public static MessageDialogFragment newInstance(final String message) {
        MessageDialogFragment messageDialog = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putString("MESSAGE_KEY", message);
        messageDialog.setArguments(args);
        return messageDialog;
    }

    /**
     * Create a simple "Ok" dialog
     *
     * @param savedInstanceState Parent saved state.
     * @return Created dialog.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        // Without arguments, as when the fragment is built through its constructor instead of
        // newInstance, no dialog is built and null is returned.
        if (args != null) {
            final String message = args.getString("MESSAGE_KEY");
            final Resources resources = context.getResources();
            // The OK button has a null listener, so it only dismisses.
            return new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(resources.getString(StringIds.ok), null)
                    .create();
        } else
            return null;

    }
}
