/*
 * Builds simple alert dialogs, showing a message with or without a title, each with an OK button
 * wired to okListener.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ru.bellevio.android.iptv.common.StringIds;

public final class Dialogs
{
    /**
     * Public and not final, so other code can replace the listener; createBuilder reads it each
     * time, so only dialogs built afterwards use the new one.
     */
    public static DialogInterface.OnClickListener okListener = new OkClickListener();
    
    private static AlertDialog.Builder createBuilder(Context context)
    {
        AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setPositiveButton(StringIds.ok, okListener);
        return builder;
    }

    public static AlertDialog createMessageDialog(Context context, String message)
    {
        AlertDialog.Builder dialog = createBuilder(context);
        dialog.setMessage(message);
        // create() builds the dialog without showing it, so the caller must call show().
        return dialog.create();
    }

    public static AlertDialog createDialog(Context context, String title, String message)
    {
        AlertDialog.Builder dialog = createBuilder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog.create();
    }
}
