package ru.bellevio.android.iptv.common;

import android.content.DialogInterface;

import ru.bellevio.android.iptv.common.util.UrlHelper;
import ru.bellevio.util.StringUtils;

/**
 * Positive-button handler for UrlNameDialogFragment. It reads the URL field, normalizes the URL
 * and passes it with the name to the dialog's onSave.
 */
final class SaveClickListener implements DialogInterface.OnClickListener {
    final UrlNameDialogFragment dialog;

    SaveClickListener(UrlNameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String url = dialog.urlField.getText().toString();
        // An empty URL saves nothing, yet the dialog still closes after the click.
        if (!StringUtils.isEmpty(url)) {
            url = UrlHelper.normalizeUrl(url);
            String name = dialog.nameField.getText().toString();
            // An empty name is passed as null, so onSave implementations only have to handle null.
            dialog.onSave(url, StringUtils.isEmpty(name) ? null : name);
        }
    }
}
