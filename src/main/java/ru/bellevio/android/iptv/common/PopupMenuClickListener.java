package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

/**
 * Opens a popup menu on a playlist row's menu view, with the same entries as the long-press
 * context menu, and routes the choice through MenuItemClickListener.
 */
final class PopupMenuClickListener implements View.OnClickListener {
    final PlaylistsAdapter adapter;

    PopupMenuClickListener(PlaylistsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        PopupMenu popup = new PopupMenu(context, view);
        final Menu menu = popup.getMenu();
        // The clicked view's tag must be the row position as an Integer; a null tag throws when it
        // is unboxed.
        final int position = (Integer)view.getTag();
        // The id is captured now so that handleContextItem can detect if the row at this position
        // changes before an item is picked.
        final long id = adapter.getItemId(position);
        PlaylistFragment.addContextMenuItems(menu, adapter.getUrl(position));
        MenuItemClickListener listener =
                new MenuItemClickListener(this, position, id);
        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }
}
