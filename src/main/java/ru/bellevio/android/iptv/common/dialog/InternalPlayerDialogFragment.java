/*
 * Builds a non-cancelable dialog offering the internal player. The message names the app and its
 * version, and the description inserts the player name string. The two buttons hand settings
 * changes to InternalPlayerConfirmListener and InternalPlayerRejectListener, and both listeners
 * are given the context.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.LayoutIds;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.util.AppInfo;

/**
 * Dialog for choosing playing in internal player.
 */

public final class InternalPlayerDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // With cancelable off, a back press or an outside tap does not dismiss the dialog, so the
        // user closes it through one of its buttons.
        setCancelable(false);
        Context context = requireContext();

        View dialogLayout = LayoutInflater.from(context).inflate(LayoutIds.internal_player_dialog, null);
        TextView message = (TextView) dialogLayout.findViewById(ViewIds.internal_player_message);
        TextView description = (TextView) dialogLayout.findViewById(ViewIds.internal_player_description);

        AppInfo appInfo = new AppInfo(context);
        // The app name and version are joined with one space before formatting; for example, name
        // "Player" and version "2.1" give "Player 2.1".
        message.setText(String.format(getString(StringIds.internal_player_message), appInfo.getAppName() + " " + appInfo.getVersionName()));
        description.setText(String.format(getString(StringIds.internal_player_description), getString(StringIds.internal_player_name)));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
        .setTitle(StringIds.internal_player_title)
        .setView(dialogLayout)
        .setPositiveButton(StringIds.internal_player_confirm, new InternalPlayerConfirmListener(this, context))
        .setNegativeButton(StringIds.cancel, new InternalPlayerRejectListener(this, context));

        return alertDialogBuilder.create();
    }

}
