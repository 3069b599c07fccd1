/*
 * Saves the URL typed in the dialog when OK is tapped. Empty text is ignored. Otherwise the URL is
 * normalised, then added as a new source or written to the row whose id came with the dialog's
 * arguments.
 */
package ru.bellevio.android.iptv.common;

import android.content.DialogInterface;
import android.os.Bundle;

import ru.bellevio.android.iptv.common.util.UrlHelper;

final class UrlSaveListener implements DialogInterface.OnClickListener {
    final EditUrlDialog dialog;
    final Bundle arguments;

    UrlSaveListener(EditUrlDialog dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String url = dialog.urlView.getText().toString();
        if (url == null || url.isEmpty()) return;
        url = UrlHelper.normalizeUrl(url);

        // Null arguments mean the dialog was created by newInstance, so the URL is added rather
        // than updated.
        if (arguments == null) {
            dialog.addUrl(url);
        } else {
            dialog.updateUrl(arguments.getLong("_id"), url);
        }
    }
}
