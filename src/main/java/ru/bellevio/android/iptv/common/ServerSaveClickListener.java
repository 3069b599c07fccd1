/*
 * Handles both buttons of the proxy edit dialog, telling them apart by button text. Either click
 * hides the keyboard. OK validates host and port and, if both are valid, either inserts a new
 * proxy and saves it as the current one, or updates the existing row through the content resolver
 * and resaves it only when it is the current proxy. Invalid input returns early and keeps the
 * dialog open; every other path dismisses it.
 */
package ru.bellevio.android.iptv.common;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import ru.bellevio.android.iptv.common.provider.UdpProxiesContract;
import ru.bellevio.android.iptv.common.proxy.ProxyDatabase;
import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;

final class ServerSaveClickListener implements View.OnClickListener {
    final ServerEditDialogFragment fragment;
    Bundle arguments;

    public ServerSaveClickListener(ServerEditDialogFragment fragment, Bundle args) {
        this.fragment = fragment;
        arguments = args;
    }

    @Override
    public final void onClick(View v) {

        Context ctx = fragment.getContext();
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.nameEdit.getWindowToken(), 0);

        // Compared against the OK string, so any other button, here Cancel, only dismisses.
        if (((Button)v).getText().toString().equals(fragment.getString(StringIds.ok))) {
            String name = fragment.nameEdit.getText().toString();
            int type = fragment.typeSpinner.getSelectedItemPosition();
            String host = fragment.hostEdit.getText().toString();
            if (TextUtils.isEmpty(host)) {
                fragment.hostLayout.setError(fragment.getString(StringIds.hostRequired));
            } else {
                fragment.hostLayout.setErrorEnabled(false);
            }
            // Host and port are both checked before returning, so both errors can show at once.
            int port = fragment.validatePort(fragment.portEdit.getText().toString());
            // An empty name is stored as null; the list then shows the host instead.
            if  (TextUtils.isEmpty(name)) {
                name = null;
            }
            if (TextUtils.isEmpty(host) || port == -1) {
                return;
            } else {
                long id;
                // No arguments means the dialog was opened for adding.
                if (arguments == null) {
                    id = ProxyDatabase.insertProxy(ctx, name, host, port, type);
                    ProxyPreferences.saveProxy(ctx, id, host, port, type);
                } else {
                    id = arguments.getLong("_id");
                    Uri uri = UdpProxiesContract.getUriForId(id);
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("host", host);
                    values.put("port", port);
                    values.put("type", type);
                    ctx.getContentResolver().update(uri, values, null, null);
                    long proxyId = ProxyPreferences.getProxyId(ctx);
                    // Preferences keep their own copy of host, port and type, so they are
                    // rewritten only when the edited proxy is the selected one.
                    if (proxyId == id) {
                        ProxyPreferences.saveProxy(ctx, id, host, port, type);
                    }
                }
            }
        }
        fragment.dialog.dismiss();
    }
}
