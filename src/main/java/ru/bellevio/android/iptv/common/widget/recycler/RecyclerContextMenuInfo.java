package ru.bellevio.android.iptv.common.widget.recycler;

import android.view.ContextMenu;

/**
 * Menu info with the position and id of the row that opened a context menu.
 */
public final class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo  {

    /**
     * Child view position.
     */
    public final int position;

    /**
     * Child view id.
     */
    public final long id;

    /**
     * Public constructor for ContextMenuInfo objects.
     *
     * @param position The view's position in the container in which the context menu was created.
     * @param id       The row id of the item for which the context menu is being displayed
     */
    public RecyclerContextMenuInfo(int position, long id) {
        this.position = position;
        this.id = id;
    }
}
