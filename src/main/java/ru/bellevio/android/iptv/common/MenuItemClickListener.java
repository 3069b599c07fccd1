package ru.bellevio.android.iptv.common;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

/**
 * Handles a choice in a playlist row's popup menu. It passes the item, together with the row
 * position and item id captured when the popup opened, to PlaylistFragment.handleContextItem,
 * which checks that the row has not changed.
 */
final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuClickListener owner;
    final int position;
    final long itemId;

    MenuItemClickListener(PopupMenuClickListener popupMenuClickListener, int position, long itemId) {
        this.owner = popupMenuClickListener;
        this.position = position;

        this.itemId = itemId;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return owner.adapter.fragment.handleContextItem(menuItem, position, itemId);
    }
}
