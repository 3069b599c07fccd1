/*
 * Passes each item click from its list to ListFragmentBase.onListItemClick. The AdapterView is
 * cast to ListView, so this listener must only be attached to a ListView.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    private final ListFragmentBase owner;

    ItemClickForwarder(ListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view,
            final int position, final long id) {
        owner.onListItemClick((ListView)adapterView, view, position, id);
    }
}
