/*
 * Opens the row's overflow popup menu, filled by ProxySetupFragment.setupMenu.
 */
package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

final class ServerOverflowClickListener implements View.OnClickListener {

    final ServerCursorAdapter owner;

    ServerOverflowClickListener(ServerCursorAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final Context context = v.getContext();
        PopupMenu popupMenu = new PopupMenu(context, v);
        ProxySetupFragment.setupMenu(popupMenu.getMenu());

        // The position comes from the tag that ServerCursorAdapter.getView sets; it and the row id
        // are both captured now for the menu listener.
        int position = (Integer)v.getTag();
        long id = owner.getItemId(position);
        popupMenu.setOnMenuItemClickListener(new ServerMenuItemClickListener(this, position, id));
        popupMenu.show();
    }
}
