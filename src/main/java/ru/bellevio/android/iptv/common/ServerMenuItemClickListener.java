/*
 * Popup menu listener for one proxy row: it passes the clicked item, with the row's position and
 * id, up through the overflow listener and the adapter to the setup fragment's handleMenuItem, and
 * returns its result.
 */
package ru.bellevio.android.iptv.common;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ServerMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final ServerOverflowClickListener overflowListener;
    final int position;
    final long itemId;

    ServerMenuItemClickListener(ServerOverflowClickListener owner, int position, long id) {
        overflowListener = owner;
        this.position = position;
        itemId = id;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (overflowListener.owner.owner.handleMenuItem(item, position, itemId))
            return true;

        return false;
    }
}
