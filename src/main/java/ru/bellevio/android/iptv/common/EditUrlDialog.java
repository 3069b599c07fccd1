/*
 * Shows a dialog with one URL field, used both to add an EPG source and to edit an existing one.
 * The arguments decide the mode. newInstance sets none, so saving adds a URL. newEditInstance
 * stores the row id and current URL, which prefill the field and route the save to updateUrl.
 * UrlSaveListener reads urlView when OK is tapped, and onCreateDialog assigns that field before
 * building the buttons.
 */
package ru.bellevio.android.iptv.common;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.source.EpgSourceUrls;
import ru.bellevio.android.iptv.common.provider.TvgSourcesContract;
import ru.bellevio.android.iptv.common.util.Dialogs;

public final class EditUrlDialog extends DialogFragment {
    public static EditUrlDialog newInstance() {
        return new EditUrlDialog();
    }

    public static EditUrlDialog newEditInstance(long id, String url) {
        EditUrlDialog dialog = new EditUrlDialog();

        Bundle bundle = new Bundle();
        bundle.putLong("_id", id);
        bundle.putString("url", url);
        dialog.setArguments(bundle);

        return dialog;
    }

    TextView urlView;

    void updateUrl(long id, String url) {
        // Changes only the "url" column of the row with this id, through the content resolver.
        Uri uri = TvgSourcesContract.getUriForId(id);
        ContentValues values = new ContentValues();
        values.put("url", url);
        getActivity().getContentResolver().update(uri, values, null, null);
    }

    void addUrl(String url) {
        EpgSourceUrls.addUrl(getActivity(), url, true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.url_dialog, null);

        urlView = (TextView) view.findViewById(ViewIds.url);

        Bundle args = getArguments();
        if (args != null) {
            urlView.setText(args.getString("url"));
        }

        // The title uses the same null check on the arguments as UrlSaveListener, so the edit
        // title always goes with an update.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args == null ? StringIds.add_url : StringIds.edit_url)
                .setView(view)
                .setPositiveButton(StringIds.ok,  new UrlSaveListener(this, args))
                .setNegativeButton(StringIds.cancel, Dialogs.okListener)
                .create();
    }
}
